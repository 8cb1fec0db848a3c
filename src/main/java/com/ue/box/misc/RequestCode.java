/*
 * Holds one shared integer constant that identifies a specific activity launch request.
 */
package com.ue.box.misc;

public class RequestCode {
    // 启动PdfViewer的Activity
    public static final int PDF_VIEWER = 0x4E21;
}
