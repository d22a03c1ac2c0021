package ynt.proj.utils.mutils;

import java.util.List;

/**
 * 选择检测图片相册列表
 * 
 * 
 */
public class ImageBucket {
	/** 图片数量 **/
	public int count = 0;
	/** 相册名 **/
	public String bucketName;
	/** 相册图片列表 **/
	public List<ImageItem> imageList;
}
