package ynt.proj.bean;

/**
 * 详情 的goods精品描述
 *
 */
public class GoodDesc {
}
