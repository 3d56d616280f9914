package com.lidroid.xutils.http;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Stand-in for xUtils 2's RequestParams: holds the request body. Either an entity set with
 * setBodyEntity, or body parameters, which go out as multipart/form-data (STRICT mode) with text
 * and file parts in the order added.
 */
public class RequestParams {

	private String charset = "UTF-8";
	private HttpEntity bodyEntity;
	private MultipartEntity multipart;

	public RequestParams() {
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void addBodyParameter(String name, String value) {
		getMultipart().addPart(name, StringBody.create(value, "text/plain", Charset.forName(charset)));
	}

	public void addBodyParameter(String name, File file) {
		getMultipart().addPart(name, new FileBody(file, "application/octet-stream"));
	}

	private MultipartEntity getMultipart() {
		if (multipart == null) {
			multipart = new MultipartEntity(HttpMultipartMode.STRICT);
		}
		return multipart;
	}

	/**
	 * The body to send: the entity set, else the multipart of the body parameters, else null.
	 */
	public HttpEntity getEntity() {
		return bodyEntity != null ? bodyEntity : multipart;
	}
}
