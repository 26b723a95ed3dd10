/*
 * Runs blocking HTTP posts with the Apache client, meant for worker threads. The two image uploads
 * send a file as a multipart part named file, and addEnterpriseUser posts a JSON body. Every url
 * is first moved to the configured server with HttpManager.toServer. Each call builds, uses and
 * closes its own client in execute.
 */
package com.lanrenia.utils;

import com.lanrenia.config.MyApp;
import com.lanrenia.entity.ResultBean;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 在工作线程里执行的阻塞请求
 */
public class InterFace {

	/** 上传头像 */
	public static String uploadImage(String userId, String filePath) throws IOException {
		// The user id is appended directly to the upload url, with no separator added here.
		return upload(HttpUrl.fileUpload + userId, filePath);
	}

	/** 上传消费流水照片 */
	public static String uploadRecImg(String filePath) throws IOException {
		return upload(HttpUrl.fileUploadRecImg, filePath);
	}

	/** 添加企业成员 */
	public static ResultBean addEnterpriseUser(JSONObject json) {
		// Network and read failures are logged and give null, so callers must check for null; the
		// upload methods throw IOException instead.
		try {
			HttpPost post = new HttpPost(HttpManager.toServer(MyApp.getInstance(), HttpUrl.addEnterpriseUser));
			post.setEntity(new StringEntity(json.toString(), ContentType.APPLICATION_JSON));
			// The body is parsed by JSONUtils.getResult, the same parser HttpManager uses.
			return JSONUtils.getResult(execute(post));
		} catch (IOException e) {
			MyApp.getLog().e(e.toString());
			return null;
		}
	}

	private static String upload(String url, String filePath) throws IOException {
		HttpPost post = new HttpPost(HttpManager.toServer(MyApp.getInstance(), url));
		// new File does not check the path; a missing file only fails, with an IOException, when
		// the body is written during execute.
		post.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", new File(filePath)).build());
		return execute(post);
	}

	private static String execute(HttpPost post) throws IOException {
		// Plain http only: the SSL classes of the client clash with the org.apache.http leftovers in the Android framework.
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		try {
			// Any status code is accepted, and the body is returned the same way for error and
			// success responses.
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// Closing in finally frees the connection whether reading succeeded or threw, and a
			// client is never reused between calls.
			client.close();
		}
	}
}
