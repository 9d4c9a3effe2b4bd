/*
 * Builds Apache HttpClient instances with a 60-second timeout, UTF-8, HTTP/1.1 and a
 * version-tagged user agent, sends form POSTs or GETs, and turns the replies into HttpRespEntity
 * results, strings or bytes. Request parameters always pass through getParamsList, which hands
 * them to ICBCEncryptUtil before form encoding. post() picks a parsing branch from the
 * RETUAN_PACKAGE_TYPE parameter: XML to a map, a JSON errorcode check with raw bytes, or a
 * PUBLIC/PRIVATE JSON envelope that may be DES-decrypted with keys taken from the same parameters.
 * Most other senders get their client from getDefaultHttpClient, which adds carrier WAP proxy
 * routing, retry and gzip handling.
 */
package com.icbc.im.utils;

import android.net.Proxy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.icbc.im.constant.Constants;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.pojo.HttpRespEntity.HttpRespResultType;
import com.icbc.utils.ICBCXMLParserUtil;
import org.apache.http.client.entity.GzipDecompressingEntity;
import com.icbc.mims.thirdparty.filter.util.MimsDes;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Http请求工具类
 * 
 */
public class ICBCHttpClientUtil 
{
	/**
	 * Timeout in seconds; every use multiplies it by 1000, so the connection-manager wait, connect
	 * and socket read timeouts are all 60000 ms.
	 */
	private static final int TIME_OUT =60;
	/** 服务器返回的Record节点名称 */
	public static final String RETUAN_RECORD_NAME = "Record";

	/** 服务器返回不是JSON标志字段，如果出现说明字段中包含不是JSON解析的字符串 */
	public static final String RETUAN_JSON_STRING = "RETUAN_JSON_STRING";
	/**
	 * Key looked up in the map passed to post(); its value, one of the constants below, selects
	 * how the reply is parsed. Any other value, including null, falls to the PUBLIC/PRIVATE JSON
	 * branch. The entry is also sent with the other parameters, because post() does not remove it.
	 */
	public static final String RETUAN_PACKAGE_TYPE_FIELD = "RETUAN_PACKAGE_TYPE";
	public static final String RETUAN_PACKAGE_TYPE_IM_SERVER = "1";
	public static final String RETUAN_PACKAGE_TYPE_WAP = "2";
	public static final String RETUAN_PACKAGE_TYPE_PUBLIC_ACCOUNT = "3";
	public static final String RETUAN_PACKAGE_TYPE_EMALL = "4";

	/**
	 * Shared retry policy installed on every client from getDefaultHttpClient. HttpClient calls it
	 * after an IOException with the number of attempts so far, and a true result resends the
	 * request.
	 */
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler()
	{
		@Override
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context)
		{
			boolean retry = false;
			// Attempts 1 and 2 may be retried, so a request runs at most three times; after the
			// third failure this returns false.
			if (executionCount < 3) // 如果小于重试请求次数，这里设置重试次数
			{
				// A connection closed without any reply is retried whenever the limit allows.
				if (exception instanceof NoHttpResponseException) // no response
				{
					retry = true; // retry
				}
				else if (exception instanceof SSLHandshakeException) // SSL handshake exception
				{
					retry = false; // do not retry
				}
				else
				{
					// For other I/O errors the decision depends on the request stored in the
					// context: requests carrying an entity, such as the form POSTs here, are not
					// retried, while entity-less ones such as HttpGet are.
					HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
					boolean idempotent = (request instanceof HttpEntityEnclosingRequest);

					if (!idempotent)
					{
						retry = true; // retry if the request is considered
						// idempotent
					}
				}
			}

			return retry;
		}
	};

	/**
	 * 向服务器发送请求（包含加密处理），并返回请求结果。
	 * 
	 * @param url
	 *            发送请求的URL
	 * @param params
	 *            请求参数
	 * @return 封装后的结果
	 * @throws Exception 
	 */
	public static HttpRespEntity post(String url, Map<String, String> params) throws Exception
	{
		// Starts as HTTP_REQUEST_FAILED so early returns and untouched paths report failure; a
		// non-200 status, for example, leaves this value and sets no error message.
		HttpRespEntity result = new HttpRespEntity(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED);
		if (url == null || url.length() == 0)
			return result;
		
		// params must not be null: this lookup runs before getParamsList, which is the step that
		// tolerates an empty map.
		String retPackageType = params.get(RETUAN_PACKAGE_TYPE_FIELD);

		HttpParams httpparams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpparams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpparams, HTTP.UTF_8);
		HttpProtocolParams.setUserAgent(httpparams, "ICBCAndroidCS " + Constants.ClientVerName + " fullversion:" + ICBCUtil.getFullVerCode());
		HttpProtocolParams.setUseExpectContinue(httpparams, false);

		ConnManagerParams.setTimeout(httpparams, TIME_OUT * 1000);
		HttpConnectionParams.setConnectionTimeout(httpparams, TIME_OUT * 1000);
		HttpConnectionParams.setSoTimeout(httpparams, TIME_OUT * 1000);
		DefaultHttpClient httpClient = null;
		// post() builds its own client and checks Constants.IM_TEST_MODE rather than
		// Constants.MODE; neither branch adds the proxy, retry handler or gzip interceptors that
		// getDefaultHttpClient installs.
		if (Constants.IM_TEST_MODE)
		{
			// An empty key store is loaded and handed to ICBCSSLSocketFactory, and the hostname
			// verifier accepts any host name.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SSLSocketFactory sf = new ICBCSSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    	    registry.register(new Scheme("https", sf, 443));
    	    ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpparams, registry);
    	    httpClient = new DefaultHttpClient(ccm, httpparams);
		}
		else
		{
			httpClient = new DefaultHttpClient(httpparams);
		}
		
	    HttpPost hp = new HttpPost(url);
		// Built before the try block, so a failure in getParamsList or the encryption step leaves
		// post() as the declared Exception instead of becoming a FAILED result.
		UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(getParamsList(params), HTTP.UTF_8);
		
		//公共密钥因子
		String sdeviceToken  = params.get("deviceToken");
		String srandom  = params.get("random");
		String sgesturePwd  =params.get("gesturePwd");
		String secretKey[] = {sdeviceToken,srandom,sgesturePwd};
		
		hp.setEntity(formEntity);
		try
		{
			HttpResponse httpResp = httpClient.execute(hp);
			HttpEntity entity = httpResp.getEntity();

			if (entity != null)
			{
				int Status = httpResp.getStatusLine().getStatusCode();
				ICBCLogUtil.log("http", "Status:" + Status);
				if (Status == HttpStatus.SC_OK)
				{
					// Tabs and CRLF pairs are removed before the XML is parsed; a lone \n or \r
					// stays in the text.
					if(RETUAN_PACKAGE_TYPE_WAP.equals(retPackageType))
					{
						String retXml = EntityUtils.toString(entity);
						retXml = retXml.replace("\t", "");
						HashMap resultHashMap = ICBCXMLParserUtil.HashMapFromXML(retXml.replaceAll("\r\n",""));
						result.setResultHashMap(resultHashMap);
						result.setResult(HttpRespResultType.HTTP_REQUEST_OK);
						result.setErrorMessage("");
					}
					else if(RETUAN_PACKAGE_TYPE_PUBLIC_ACCOUNT.equals(retPackageType))
					{		
						
						// Public-account replies are marked OK only when errorcode is "0";
						// otherwise the result stays FAILED but still carries the raw bytes. A
						// missing errorcode throws JSONException, which the generic catch reports
						// as a network failure.
						byte[] resultByte = EntityUtils.toByteArray(entity);
						String source = new String(resultByte,"UTF-8").trim();
						JSONObject jsonObject = new JSONObject(source);
						String errorCode = jsonObject.getString("errorcode");
						if(errorCode.equals("0"))
						{
							result.setResult(HttpRespResultType.HTTP_REQUEST_OK);
							result.setErrorMessage("");
						}
						result.setResultByte(resultByte);
					}
					else
					{
						
						byte[] resultByte = EntityUtils.toByteArray(entity);
						String source = new String(resultByte,"UTF-8").trim();
						// Starts empty so a failed decrypt or parse still leaves an object;
						// getJSONObject("PUBLIC") on it then throws and the generic catch reports
						// failure.
						JSONObject jsonObject= new JSONObject();
						
						try{
							//判断返回结果是否包含IMEString
							//如果包含则进行数据解密
							if(source.indexOf("IMEString") != -1){
								source = source.replace("IMEString=", "");
								source = MimsDes.decrypt(source, secretKey);
							}
							
							jsonObject= new JSONObject(source);	
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						JSONObject publicJSON = jsonObject.getJSONObject("PUBLIC");
						
						Gson gson = new Gson();
						// Gson reads PUBLIC as a string map and the keys are upper-cased, so the
						// RETCODE and RETMSG lookups below work whatever case the server used.
						HashMap<String, String> pubMap =  toUpperCaseHashMap(gson.fromJson(publicJSON.toString(), new TypeToken<HashMap<String,String>>(){}.getType()));  
						
						HashMap<String, String> privateMap = null;
						try{
							JSONObject privateJSON = jsonObject.getJSONObject("PRIVATE");
							
							if (privateJSON.has(RETUAN_RECORD_NAME))
							{
								// A single Record object is wrapped, e.g. {"Record":{...}} becomes
								// {"Record":[{...}]}, so readers can always treat it as an array.
								// Because privateJSON is the nested object itself, the change
								// shows in jsonObject, whose whole text is then stored under
								// RETUAN_JSON_STRING.
								if (privateJSON.optJSONArray(RETUAN_RECORD_NAME) == null)//Record节点类型不是数组类型，进行数组封装
								{
									Object record = privateJSON.remove(RETUAN_RECORD_NAME);
									JSONArray json = new JSONArray();
									json.put(record);
									privateJSON.put(RETUAN_RECORD_NAME, json);
								}
								
								privateMap=new HashMap<String, String>();
								privateMap.put(RETUAN_JSON_STRING, jsonObject.toString());
							}
							else
							{
								// Without Record, PRIVATE is read as a flat string map with
								// upper-cased keys.
								privateMap =  toUpperCaseHashMap(gson.fromJson(privateJSON.toString(), new TypeToken<HashMap<String,String>>(){}.getType()));
							}
							
							
							
						}catch(Exception e)
						{
							// A missing PRIVATE, or one whose values Gson cannot read as strings,
							// stores the whole decoded source text instead.
							privateMap = new HashMap<String, String>();
							privateMap.put(RETUAN_JSON_STRING, source);
						}
						
						
						IMLog.i("pubMap===" + pubMap);
						IMLog.i("privateMap===" + privateMap);
						// Callers receive two maps keyed "privateMap" and "publicMap".
						HashMap<String, HashMap<String, String>> retMap =  new HashMap<String, HashMap<String, String>>();
						retMap.put("privateMap", privateMap);
						retMap.put("publicMap", pubMap);
						
						result.setResultHashMap(retMap);
						String sRETCODE = pubMap.get("RETCODE");
						
						// A PUBLIC block without RETCODE throws NullPointerException here, which
						// the generic catch turns into FAILED. "0" means OK; any other code gives
						// HTTP_REQUEST_OK_ERRORCODE with the server's code and message.
						if(sRETCODE.equals("0"))
						{
							result.setResult(HttpRespResultType.HTTP_REQUEST_OK);
							result.setErrorMessage("");
						}
						else
						{
							result.setResult(HttpRespResultType.HTTP_REQUEST_OK_ERRORCODE);
							result.setErrorCode(pubMap.get("RETCODE"));
							result.setErrorMessage(pubMap.get("RETMSG"));
						}
					}
					
				}

			}
			else
			{
				result.setResult(HttpRespResultType.HTTP_REQUEST_FAILED);
				result.setErrorMessage("对不起，您的网络不可用，无法完成当前操作，请稍后重试。");
			}
		}
		catch (UnknownHostException e) 
		{
			result.setResult(HttpRespResultType.HTTP_REQUEST_FAILED);
			result.setErrorMessage("您的网络存在异常，无法解析服务器地址，请检查网络设置。");
		}
		catch (SocketTimeoutException e) 
		{
			result.setResult(HttpRespResultType.HTTP_REQUEST_FAILED);
			result.setErrorMessage("您的网络存在异常，连接服务器超时，请稍后重试。");
		}
		catch (SSLException e) 
		{
			result.setResult(HttpRespResultType.HTTP_REQUEST_FAILED);
			result.setErrorMessage("对不起，服务器安全证书验证失败，请联系我行。");
		}
		catch (Exception e)
		{
			result.setResult(HttpRespResultType.HTTP_REQUEST_FAILED);
			result.setErrorMessage("对不起，您的网络不可用，请稍后重试。");
		}
		finally
		{
			// Runs on every path, aborting the request and shutting down this client's connection
			// manager, so each call's client is used once.
			abortConnection(hp, httpClient);
		}

		return result;
	}
	
	/**
	 * Uploads one unencrypted info parameter through a fresh client; the status is only logged and
	 * every exception is swallowed.
	 */
	public static void postCrashLog(String url,String log)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("info", log));

		if (url == null || url.length() == 0)
		{
			return;
		}
		DefaultHttpClient httpClient = getDefaultHttpClient();
		HttpPost hp = new HttpPost(url);
		try
		{

			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			hp.setEntity(formEntity);
			HttpResponse httpResp = httpClient.execute(hp);
			HttpEntity entity = httpResp.getEntity();

			if (entity != null)
			{
				int Status = httpResp.getStatusLine().getStatusCode();
				ICBCLogUtil.log("http", "Status:" + Status);

			}
		}
		catch (Exception e)
		{
			
			
		}
	}
	
	/**
	 * Same upload, but the map goes through getParamsList so its values are encrypted; the URL is
	 * logged before the empty check, and exceptions are logged.
	 */
	public static void postCrashLog(String url, HashMap<String,String> paramsTmp)
	{
		ICBCLogUtil.log(url);
		List<NameValuePair> params = getParamsList(paramsTmp);

		if (url == null || url.length() == 0)
		{
			return;
		}
		DefaultHttpClient httpClient = getDefaultHttpClient();
		HttpPost hp = new HttpPost(url);
		try
		{

			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			hp.setEntity(formEntity);
			HttpResponse httpResp = httpClient.execute(hp);
			HttpEntity entity = httpResp.getEntity();

			if (entity != null)
			{
				int Status = httpResp.getStatusLine().getStatusCode();
				ICBCLogUtil.log("http", "Status:" + Status);

			}
		}
		catch (Exception e)
		{
			ICBCLogUtil.log("http", e);
			
		}
	}

	/**
	 *根据当前的URL获取一个合法的JSON数据。
	 * 
	 * @param url
	 *            获取JSON的URL地址
	 * @return 返回获取到的JSON字符串，不成功都返回“”
	 */
	public static String getJsonData(String url)
	{
		// Sends a POST with no body. Returns "" for a missing entity, a non-200 status or an
		// IOException.
		String strResult = "";
		
		DefaultHttpClient httpClient = getDefaultHttpClient();
		HttpPost hp = new HttpPost(url);
		try
		{
			HttpResponse httpResp = httpClient.execute(hp);
			HttpEntity entity = httpResp.getEntity();

			if (entity != null)
			{
				int Status = httpResp.getStatusLine().getStatusCode();
				ICBCLogUtil.log("http", "Status:" + Status);
				if (Status == HttpStatus.SC_OK)
				{
					strResult = new String(EntityUtils.toByteArray(entity), HTTP.UTF_8).trim();
					// Every run of CR and LF is removed, e.g. "{\"a\":1}\r\n" becomes "{\"a\":1}".
					strResult = strResult.replaceAll("[\\r\\n]+", ""); // 去掉换行符
				}
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return strResult;
	}
	
	/**
	 * 获取URL的二进制数据
	 * 
	 * @param strUrl
	 *            获取二进制数据的URL
	 * @return 二进制数据，失败时返回null
	 */
	public static byte[] getByteFromUrl(String strUrl)
	{
		// Stays null for a non-200 status or any exception caught below.
		byte[] result = null;

		DefaultHttpClient httpClient = getDefaultHttpClient();
		HttpGet httpGet = new HttpGet(strUrl);
		try
		{
			HttpResponse httpResp = httpClient.execute(httpGet);
			HttpEntity entity = httpResp.getEntity();

			int Status = httpResp.getStatusLine().getStatusCode();
			if (Status == HttpStatus.SC_OK)
			{
				result = EntityUtils.toByteArray(entity);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 与服务器交互的方法[仅定义为获取二进制字节数据] （包含加密处理）
	 * 
	 * @param url
	 *            发送请求的URL
	 * @param params
	 *            请求参数
	 * @return 封装后的结果
	 * @throws Exception 
	 */
	public static HttpRespEntity postToGetByte(String url, Map<String, String> params) throws Exception
	{
		// Unlike post(), a non-200 status becomes HTTP_REQUEST_OK_NOT200 with a
		// service-unavailable message, and the body is returned as bytes with no parsing or
		// decryption.
		HttpRespEntity result = new HttpRespEntity(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED);
		if(url == null || url.length() == 0)
		{
			return result;
		}
		DefaultHttpClient httpClient = getDefaultHttpClient();
		HttpPost hp = new HttpPost(url);
		// Created outside the try, so encryption failures propagate to the caller.
		UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(getParamsList(params), HTTP.UTF_8);
		hp.setEntity(formEntity);
		try
		{
			HttpResponse httpResp = httpClient.execute(hp);
			HttpEntity entity = httpResp.getEntity();

			if (entity != null)
			{

				int Status = httpResp.getStatusLine().getStatusCode();
				if (Status == HttpStatus.SC_OK)
				{
					result.setResultByte(EntityUtils.toByteArray(entity));
					result.setResult(HttpRespResultType.HTTP_REQUEST_OK);
					result.setErrorMessage("");
				}
				else
				{
					result.setResult(HttpRespResultType.HTTP_REQUEST_OK_NOT200);
					result.setErrorMessage("对不起，系统服务暂不可用，请稍后重试。");
				}

			}
			else
			{
				result.setResult(HttpRespResultType.HTTP_REQUEST_FAILED);
				result.setErrorMessage("对不起，您的网络不可用，无法完成当前操作，请稍后重试。");
			}
		}
		catch (UnknownHostException e) 
		{
			result.setResult(HttpRespResultType.HTTP_REQUEST_FAILED);
			result.setErrorMessage("您的网络存在异常，无法解析服务器地址，请检查网络设置。");
		}
		catch (SocketTimeoutException e) 
		{
			result.setResult(HttpRespResultType.HTTP_REQUEST_FAILED);
			result.setErrorMessage("您的网络存在异常，连接服务器超时，请稍后重试。");
		}
		catch (SSLException e) 
		{
			result.setResult(HttpRespResultType.HTTP_REQUEST_FAILED);
			result.setErrorMessage("对不起，服务器安全证书验证失败，请联系我行。");
		}
		catch (Exception e)
		{
			result.setResult(HttpRespResultType.HTTP_REQUEST_FAILED);
			result.setErrorMessage("对不起，您的网络不可用，请稍后重试。");
		}
		finally
		{
			abortConnection(hp, httpClient);
		}
		return result;
	}
	
	/**
	 * 应用程序发送post请求,获取源数据返回 （包含加密处理）
	 *          
	 *@param url 应用处理地址
	 *@param params 应用提交参数
	 *@param charset 请求编码类型
	 *@return 应用返回源数据
	 * @throws Exception 
	 */
	public static String postToGetSource(String url, Map<String, String> params, String charset) throws Exception
	{
		String result="";
		if(url == null || url.length() == 0)
		{
			return result;
		}
		DefaultHttpClient httpclient = getDefaultHttpClient(); 
		// Overrides the user agent set by getDefaultHttpClient, using the BS prefix and dropping
		// the fullversion part.
		HttpProtocolParams.setUserAgent(httpclient.getParams(), "ICBCAndroidBS " +Constants.ClientVerName);
		HttpPost httpPost = new HttpPost(url);
		// The caller's charset encodes the form and decodes the reply; an unsupported charset name
		// throws here, outside the try.
		UrlEncodedFormEntity formEntity =  new UrlEncodedFormEntity(getParamsList(params), charset);
		httpPost.setEntity(formEntity);
		try
		{
			HttpResponse httpResp = httpclient.execute(httpPost);
			HttpEntity entity = httpResp.getEntity();
			if (entity != null)
			{
				int Status = httpResp.getStatusLine().getStatusCode();
				if (Status == HttpStatus.SC_OK)
				{
					result = new String(EntityUtils.toByteArray(entity),charset).trim();
				}
			}
		} catch (Exception e) {
		}
		// Returns "" for an empty URL, a missing entity, a non-200 status or any failure inside
		// the try.
		return result;
	}

	public static DefaultHttpClient getDefaultHttpClient()
	{
		DefaultHttpClient client =null;
		try
		{
			// The proxy is set only when connectType[0] is not "wifi" and connectType[1] contains
			// cmwap, uniwap, 3gwap or ctwap; e.g. a value containing "cmwap" routes through
			// Proxy.getDefaultHost() and getDefaultPort().
			String[] connectType = ICBCUtil.getConnectType();

			HttpParams params = new BasicHttpParams();
			// 设置Proxy
			if (!("wifi".equals(connectType[0])) && connectType[1] != null)
			{

				if (connectType[1].indexOf("cmwap") > -1 || connectType[1].indexOf("uniwap") > -1 || connectType[1].indexOf("3gwap") > -1
						|| connectType[1].indexOf("ctwap") > -1)
				{
					String proxyHost = Proxy.getDefaultHost();
					int proxyPort = Proxy.getDefaultPort();
					HttpHost proxy = new HttpHost(proxyHost, proxyPort);
					params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}

			}
			
			// Same protocol and timeout settings as post(), but both branches below build the
			// client over a ThreadSafeClientConnManager.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUserAgent(params, "ICBCAndroidCS " +Constants.ClientVerName +" fullversion:"+ ICBCUtil.getFullVerCode());
			HttpProtocolParams.setUseExpectContinue(params, false);

			ConnManagerParams.setTimeout(params, TIME_OUT * 1000);
			HttpConnectionParams.setConnectionTimeout(params, TIME_OUT * 1000);
			HttpConnectionParams.setSoTimeout(params, TIME_OUT * 1000);
			// 测试模式下使用自定义SSL工厂，且不校验主机名
			if (Constants.MODE == Constants.ModeType.Test)
			{
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());  
                trustStore.load(null, null);  
                SSLSocketFactory sf = new ICBCSSLSocketFactory(trustStore);  
                sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);  
                SchemeRegistry registry = new SchemeRegistry();  
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));  
        	    registry.register(new Scheme("https", sf, 443));  
        	    ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);  
        	    client = new DefaultHttpClient(ccm, params);  
			}
			else {  
				// Outside test mode HTTPS uses the standard SSLSocketFactory with its default
				// hostname verification.
				SchemeRegistry registry = new SchemeRegistry();  
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));  
				registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));  
				ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);  
				client = new DefaultHttpClient(ccm, params); 

			}
			// Installs the shared retry policy; post() does not use this method and so has none of
			// it.
			client.setHttpRequestRetryHandler(requestRetryHandler);//添加请求重试
			//gzip压缩处理
			client.addRequestInterceptor(new HttpRequestInterceptor()
			{
				@Override
				public void process(HttpRequest request, HttpContext context) throws HttpException, IOException
				{
					// Adds gzip only when the caller has not set its own Accept-Encoding.
					if (!request.containsHeader("Accept-Encoding"))
					{
						request.addHeader("Accept-Encoding", "gzip");
					}
				}

			});
			//压缩数据需要解压
			client.addResponseInterceptor(new HttpResponseInterceptor()
			{
				@Override
				public void process(HttpResponse response, HttpContext context) throws HttpException, IOException
				{
					final HttpEntity entity = response.getEntity();
					final Header ceheader = entity.getContentEncoding();
					if (ceheader != null)
					{
						// Scans every content-encoding element; on the first named gzip the entity
						// is wrapped so EntityUtils readers get decompressed bytes, and the return
						// keeps it from being wrapped twice.
						HeaderElement[] codecs = ceheader.getElements();
						for (int i = 0; i < codecs.length; i++)
						{
							if (codecs[i].getName().equalsIgnoreCase("gzip"))
							{
								response.setEntity(new GzipDecompressingEntity(response.getEntity()));
								return;
							}
						}
					}
				}

			});
		}
		catch (Exception ex)
		{
			// Any failure while building, e.g. from ICBCUtil.getConnectType or the key store,
			// returns a bare client without any of the settings, proxy, retry handler or
			// interceptors above.
			client = new DefaultHttpClient();
		}
		return client;
	}

	/**
	 * 参数集合加密封装成HTTP传输集合
	 * 
	 * @param paramsMap
	 * @return
	 */
	private static List<NameValuePair> getParamsList(Map<String, String> paramsMap)
	{
		// A null or empty map is replaced by a new map with one empty-key, empty-value pair, so
		// the encryptor always gets at least one entry and the caller's map is left untouched.
		if(paramsMap == null || paramsMap.size() == 0)
		{
			paramsMap = new HashMap<String, String>();
			paramsMap.put("", "");
		}
		return ICBCEncryptUtil.clientPostParamsEncrypt(paramsMap);
	}

	/**
	 * 关闭请求与客户端连接
	 * 
	 * @param hrb
	 * @param httpclient
	 */
	private static void abortConnection(HttpRequestBase hrb, HttpClient httpclient)
	{
		// Aborting cancels any exchange still in progress; shutdown then closes every pooled
		// connection, so the client cannot be reused afterwards.
		if (hrb != null)
			hrb.abort();
		if (httpclient != null)
			httpclient.getConnectionManager().shutdown();
	}
	
	/**
	 * Returns a new map, or null for null input. Keys that differ only in case collide and the one
	 * iterated last wins, e.g. retCode and RETCODE leave a single entry whose value depends on
	 * HashMap order.
	 */
	public static HashMap<String, String> toUpperCaseHashMap(HashMap<String, String> inMap)
	{
		if(inMap == null)
		{
			return null;
		}
		HashMap<String, String> retMap = new HashMap<String, String>();
		Iterator<String> it = inMap.keySet().iterator();
		while(it.hasNext())
		{
			String mkey = it.next();
			String mValue = inMap.get(mkey);
			retMap.put(mkey.toUpperCase(), mValue);
		}
		return retMap;
	}
}
