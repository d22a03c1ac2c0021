package ynt.proj.bean;

/**
 * An entry of the home reply's searchList; none of its content is read.
 */
public class FistBaseLog {
}
