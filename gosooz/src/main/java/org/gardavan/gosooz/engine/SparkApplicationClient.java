/*
 * Reads a Spark application's jobs from its REST API. URL templates are filled from paramMap,
 * which holds the tracking URL and application id. open creates a pooled connection manager, every
 * request builds a client on that pool, and close shuts the pool down, so open must precede
 * requests. bindJob fetches the job list and keeps it only when non-empty. toJson returns null for
 * HTML bodies instead of parsing them.
 */
package org.gardavan.gosooz.engine;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.Validate;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.gardavan.gosooz.exception.GosoozRuntimeException;
import org.gardavan.lang.util.PropertyPlaceholder;

public class SparkApplicationClient {

	/**
	 * trackingUrl is placed directly before "api/", so it must end with a slash.
	 */
	public static final String REST_JOBS = "${trackingUrl}api/v1/applications/" + "${appId}/jobs";

	public static final String REST_JOB_DETAIL = "${trackingUrl}api/v1/applications/" + "${appId}/jobs/${jobId}";

	protected Map<String, String> paramMap = new HashMap<String, String>();

	protected PoolingHttpClientConnectionManager clientConnectionManager;

	protected List<Map> jobList;

	public SparkApplicationClient(String trackingUrl, String applicationId) {
		Validate.notEmpty(trackingUrl, "trackingUrl is empty!");
		Validate.notEmpty(applicationId, "applicationId is empty!");

		paramMap.put("trackingUrl", trackingUrl);
		paramMap.put("appId", applicationId);
	}

	/**
	 * Repeated calls reuse the existing pool; after close, open creates a new one.
	 */
	public void open() {
		if (clientConnectionManager != null) {
			return;
		}
		initConnectionManager();
	}

	public void close() {
		if (clientConnectionManager != null) {
			clientConnectionManager.close();
			clientConnectionManager = null;
		}
	}

	protected void initConnectionManager() {
		clientConnectionManager = new PoolingHttpClientConnectionManager();
		// At most 100 pooled connections in total and 10 per host route.
		clientConnectionManager.setMaxTotal(100);
		clientConnectionManager.setDefaultMaxPerRoute(10);
	}

	protected CloseableHttpClient buildHttpClient() {
		HttpClientBuilder httpClientBuilder = HttpClients.custom();
		httpClientBuilder.setConnectionManager(clientConnectionManager);
		return httpClientBuilder.build();
	}

	/**
	 * A null or empty result leaves any previously bound jobList unchanged. An IOException is
	 * wrapped in GosoozRuntimeException.
	 */
	protected void bindJob() {
		String restUrl = PropertyPlaceholder.resolvePlaceholders(REST_JOBS, paramMap);
		try {
			List jobList = (List) doRequest(restUrl, List.class);
			if (jobList == null || jobList.size() == 0) {
				return;
			}
			this.jobList = jobList;
		} catch (IOException e) {
			throw new GosoozRuntimeException("Bind spark job failed!", e);
		}
	}

	/**
	 * The finally block drains the entity and closes the response so that its connection can go
	 * back to the pool.
	 */
	protected Object doRequest(String uri, Type resultType) throws IOException {
		CloseableHttpClient httpClient = buildHttpClient();
		RequestBuilder requestBuilder = RequestBuilder.get();
		requestBuilder.setUri(uri);
		CloseableHttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(requestBuilder.build());
			return toJson(httpResponse, resultType);
		} finally {
			if (httpResponse != null) {
				EntityUtils.consumeQuietly(httpResponse.getEntity());
				httpResponse.close();
			}
		}

	}

	/**
	 * Parses the response body as JSON; an HTML response yields null.
	 */
	protected Object toJson(CloseableHttpResponse httpResponse, Type resultType) throws IOException {
		// Reads the whole body into memory and decodes it as UTF-8, whatever charset the response
		// declares.
		byte[] bytes = IOUtils.toByteArray(httpResponse.getEntity().getContent());
		String data = new String(bytes, "utf-8");
		// A body starting with "<" is taken as an HTML page rather than JSON.
		if (data.startsWith("<")) {
			return null;
		}
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(data, resultType);
	}
}
