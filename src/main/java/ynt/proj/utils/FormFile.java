package ynt.proj.utils;

import java.io.File;

/**
 * One file part of an UploadUtil post: the file, its name, the form field it goes under and its
 * content type.
 */
public class FormFile {

	private final String fileName;
	private final File file;
	private final String parameterName;
	private final String contentType;

	/**
	 * Kept as given: UploadUtil writes the file name, field name and content type into the part
	 * header exactly as they are.
	 */
	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
