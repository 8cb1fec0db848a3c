package xsf;

/**
 * What a finished task hands to TaskItem.update(); the given callers read nothing from it.
 */
public class Result {
}
