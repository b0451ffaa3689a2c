/*
 * Collects request parameters in one RequestParams object that a RequestCenter also holds, then
 * turns them into OkHttp requests: plain or signed JSON POST, multipart image upload, or GET.
 * Subclasses fill the parameters with addParam or addFile and then call one of the request
 * methods. Each method builds a Request from the current parameters and hands it to the sender
 * along with the callback. Parameters persist across calls, so call clearParams before reusing an
 * instance for a different request.
 */
package com.dradenix.httpmodule;

import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.httpmodule.request.HttpCallback;
import com.dradenix.httpmodule.request.NameValuePair;
import com.dradenix.httpmodule.request.RequestCenter;
import com.dradenix.httpmodule.request.RequestParams;
import com.dradenix.mjweather.library.Digest;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class HttpRequestBase
{
	static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
	static final MediaType PNG_MEDIA_TYPE = MediaType.parse("image/png");

	protected final RequestCenter sender;
	private final RequestParams params;

	public HttpRequestBase()
	{
		params = new RequestParams();
		// The sender receives the same params object, so it sees every later addition and reset.
		sender = new RequestCenter(params);
	}

	protected void addParam(String name, Object value)
	{
		params.addParam(new NameValuePair(name, value));
	}

	protected void addFile(File file)
	{
		// Stored under a fixed name that buildImageRequest reads back through getSingleFile, so
		// call addFile before uploadImage.
		params.addParam(new NameValuePair("SINGLE_FILE_PARAM", file));
	}

	protected void clearParams()
	{
		params.reset();
	}

	protected <E> void requestJson(String uri, HttpCallback<E> callback) throws MJIOException
	{
		final Request request = buildJsonRequest(uri);
		sender.execute(request, callback);
	}

	protected <E> void requestPlain(String uri, HttpCallback<E> callback) throws MJIOException
	{
		final Request request = buildPlainRequest(uri);
		sender.execute(request, callback);
	}

	protected <E> void requestSigned(String uri, HttpCallback<E> callback) throws MJIOException
	{
		final Request request = buildSignedRequest(uri);
		sender.execute(request, callback);
	}

	/**
	 * Upload callbacks are typed to String, unlike the generic request methods.
	 */
	protected void uploadImage(String uri, final HttpCallback<String> callback)
			throws MJIOException
	{
		final Request request = buildImageRequest(uri);
		sender.execute(request, callback);
	}

	protected <E> void requestGet(String uri, boolean hasCommonParams, HttpCallback<E> callback) throws MJIOException
	{
		final Request request = buildGetRequest(uri, hasCommonParams);
		sender.execute(request, callback);
	}

	private Request buildJsonRequest(String url)
	{
		final Request.Builder builder = new Request.Builder();
		// The same serialized string is both the request body and the text logged at verbose
		// level.
		String paramString = params.buildJsonString(url);
		RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, paramString);
		builder.url(url).post(body);
		Logger.info("request-url", url);
		Logger.verbose("request-param", paramString);
		return builder.build();
	}

	/**
	 * Builds exactly the same JSON POST as buildJsonRequest; only the method names differ.
	 */
	private Request buildPlainRequest(String url)
	{
		final Request.Builder builder = new Request.Builder();
		String paramString = params.buildJsonString(url);
		RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, paramString);
		builder.url(url).post(body);
		Logger.info("request-url", url);
		Logger.verbose("request-param", paramString);
		return builder.build();
	}

	// The signature of the JSON parameters is appended to the URL as "sign"
	private Request buildSignedRequest(String url)
	{
		final Request.Builder builder = new Request.Builder();
		String paramString = params.buildJsonString(url);
		RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, paramString);
		// The signature is computed over the exact string sent as the body and upper-cased before
		// it is added to the query.
		builder.url(url
				+ "?sign="
				+ Digest.nativeEncodeParams(AppContext.getContext(), paramString).toUpperCase())
				.post(body);
		Logger.info("request-url", url);
		Logger.verbose("request-param", params.buildJsonString(url));
		return builder.build();
	}

	private Request buildImageRequest(String uri)
	{
		final Request.Builder builder = new Request.Builder();

		// The file added through addFile is sent as a PNG part named Image, using the file's own
		// name.
		final File singleFile = params.getSingleFile();
		final String fileName = singleFile.getName();
		final MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("Image", fileName, RequestBody.create(PNG_MEDIA_TYPE, singleFile));

		// RequestParams appends the remaining parameters as further form parts.
		final MultipartBody.Builder multipart = params.addMultipartParts(multipartBuilder, uri);

		builder.url(uri).post(multipart.build());

		Logger.info("request-url", uri);
		// Only the file path is logged, not the file contents or the other parts.
		Logger.info("request-param", "file path " + singleFile.getAbsolutePath());

		return builder.build();
	}

	private Request buildGetRequest(String url, boolean hasCommonParams)
	{
		Request.Builder builder = new Request.Builder();
		// Parameters go into the URL and no body is sent; hasCommonParams is passed to buildUrl
		// unchanged.
		url = params.buildUrl(url, hasCommonParams);
		// Logged at debug level, while the POST builders log the URL at info level.
		Logger.debug("request-url", url);
		builder.url(url).get();
		return builder.build();
	}
}
