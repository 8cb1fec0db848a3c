package com.ue.box;

public interface BoxAgency {

	void look();

	void loadUrl(String url);

	void remove();
}
