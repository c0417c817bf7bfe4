/*
 * Sends one request to the server and fills in a reply object. The request is a pack's text, sent
 * as a single url-encoded form field named by httpBasicName and POSTed to httpUrl. A fresh client
 * is built for each call, using the current timeouts and charset. On status 200 the response body
 * goes into the unpack object, which then parses it. On any other status, or on any exception, a
 * user-facing message is set on the unpack instead and false is returned.
 */
package com.dalranix.phonectrlir.http;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpProcesser {
	private GlobalValue gApp = GlobalValue.getInstance();
	private String httpUrl;
	private String httpBasicName;
	/**
	 * Both timeouts are in milliseconds, which is the unit HttpConnectionParams uses, so the
	 * defaults are 30 seconds each.
	 */
	private int conTimeout = 30000;
	private int socketTimeout = 30000;
	/**
	 * Used both to encode the form field and to decode the response body.
	 */
	private String charSet = "utf-8";	

	public HttpProcesser(String Url,String BasicName)
	{
		httpUrl = Url;
		httpBasicName = BasicName;
	}
	public String getCharSet() {
		return charSet;
	}
	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}
	public int getConTimeout() {
		return conTimeout;
	}
	public void setConTimeout(int conTimeout) {
		this.conTimeout = conTimeout;
	}
	public int getSocketTimeout() {
		return socketTimeout;
	}
	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}
	
	/**
	 * Returns true only after a 200 response has been stored and unpacked. For example, a server
	 * that accepts the connection but never answers hits the 30000 ms socket timeout, so the catch
	 * block sets the timeout message and false is returned.
	 */
	public boolean processer(PackBase pack,UnPackBase unpack)
	{
		boolean ret = false;
		try {
			HttpPost httpRequest = new HttpPost(httpUrl);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// pack() is called here and again for the debug line on success, so it runs twice per
			// successful request.
			params.add(new BasicNameValuePair(httpBasicName,pack.pack()));

			HttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters, conTimeout);
			HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);

			HttpEntity httpentity = new UrlEncodedFormEntity(params, charSet);

			httpRequest.setEntity(httpentity);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Only an exact 200 counts as success. Any other code, even another 2xx, sets the HTTP
			// error message and leaves ret false.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity(), charSet);
				// The body is stored before unPack() runs.
				unpack.setReceivepack(strResult);
				unpack.unPack();
				GlobalDebug.getInstance().debug("pack="+pack.pack());
				GlobalDebug.getInstance().debug("unpack="+unpack.getReceivepack());
				// ret turns true only after unpacking and logging have finished without an
				// exception.
				ret = true;
			} else {
				unpack.setMessage(gApp.getTxt(R.string.str_httperror));
			}
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			unpack.setMessage(gApp.getTxt(R.string.str_httptimeout));
		}		
		return ret;		
	}

}
