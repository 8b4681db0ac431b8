/*
 * Sends requests to a remote heart API over HTTP and reads back single values from its XML reply.
 * Callers set form parameters with setParam, then call one of select, add, use or cancel, which
 * stores the operation name under "_method" and runs callAPI. callAPI posts every stored parameter
 * to "/api/<operation>.do", decodes the reply as EUC-KR, and parses it into resultDoc. getResult
 * then reads the text of the last element with a given name from that document. Parameters stay in
 * the instance between calls, so one set earlier is sent again on later requests unless it is
 * overwritten.
 */
package com.valmefen.fw.service.heart;

import com.valmefen.fw.config.Config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.auth.AuthState;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HeartClient {
	private static final Logger log = Logger.getLogger(HeartClient.class);
	
	private static final int HTTP_TIMEOUT_MILLISECONDS = 5 * 1000; 	//HTTP 타임아웃 5초
	
	/**
	 * Form parameters for the next request; the operation methods also put "_method" here, so it
	 * is both the URI selector and a posted field.
	 */
	private Hashtable<String, String> params = new Hashtable<String, String>();
	private Hashtable<String, String> results = new Hashtable<String, String>();
	
	/**
	 * Parsed reply of the most recent callAPI; null after any failed request or parse, which makes
	 * getResult return null.
	 */
	Document resultDoc = null;
	
	
	/**
	 * <p>파라미터 셋팅</p>
	 * @param name 파라미터 key
	 * @param value 파라미터 value
	 */
	public void setParam(String name, String value) {
		params.put(name, value);
	}
	
	/**
	 * <p>하트정보 조회</p>
	 */
	public void select() {
		params.put("_method", "select");
		callAPI();
	}
	
	/**
	 * <p>하트정보 추가</p>
	 */
	public void add() {
		params.put("_method", "add");
		callAPI();
	}
	
	/**
	 * <p>하트정보 변경(사용)</p>
	 */
	public void use() {
		params.put("_method", "use");
		callAPI();
	}
	
	/**
	 * <p>하트정보 변경(취소)</p>
	 */
	public void cancel() {
		params.put("_method", "cancel");
		callAPI();
	}
	
	/**
	 * <p>결과값 얻기</p>
	 * @param nodeName xml tree의 element이름
	 */
	public String getResult(String nodeName) {
		// Reads from whatever the last request left; before any request, or after a failed one,
		// this is null.
		return parseResults(resultDoc, nodeName);
	}
	
	
	/**
	 * <p>API 호출후 결과값 셋팅</p> 
	 */
	private void callAPI() {
		// Cleared first so a failure on this call cannot leave the previous call's reply visible
		// to getResult.
		resultDoc = null;	// 결과 XML 객체 초기화
		
		InputSource inputXml = null;
		
		String protocol ;
		String host;
		int port;
		
		protocol = "http";
		host = Config.getValue("heart.host", "heartapi.example");
		// NumberUtils.toInt falls back to 80 when the setting is missing or not a number.
		port = NumberUtils.toInt(Config.getValue("heart.port"), 80);
		
		String _method = params.get("_method");	
		// For example, after use() _method is "use" and the request goes to "/api/use.do".
		String uri = "/api/" + _method + ".do";
		
		HttpClient client = new HttpClient();
		HttpConnectionManager mgr = client.getHttpConnectionManager();
		HttpConnectionManagerParams managerParams = mgr.getParams();
		
		// The same 5000 ms limit applies to opening the connection and to each socket read.
		managerParams.setConnectionTimeout(HTTP_TIMEOUT_MILLISECONDS);
		managerParams.setSoTimeout(HTTP_TIMEOUT_MILLISECONDS);
		
		client.getHostConfiguration().setHost(host, port, protocol);
		
		
		// Instance postMethod class
		PostMethod authpost = new PostMethod(uri);

		// The whole params table becomes the form body, including "_method".
		authpost.setRequestBody(resolveNameValuePair(params));

		try {
			client.executeMethod(authpost);

			log.debug("Status Line : " + authpost.getStatusLine().toString());

			String strRes = new String();

			strRes = authpost.getResponseBodyAsString().trim();

			// The raw response bytes are read as EUC-KR, independent of the JVM default encoding.
			InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(authpost.getResponseBody()), "EUC-KR");

			StringBuffer buffer = new StringBuffer();
			int inChar = -1;
			// Copies the reader char by char so that the StringReader below holds a fully buffered
			// reply before the connection is released.
			while ((inChar = isr.read()) != -1) {
				buffer.append((char) inChar);
			}
			isr.close();
			inputXml = new InputSource(new StringReader(buffer.toString().trim()));

			// Logged only on success; the failure branches below log the host configuration
			// instead.
			traceHttpClient(authpost);
		} catch (UnknownHostException e) {
			log.error("UnknownHostException : " + e.toString());
			e.printStackTrace();
			traceHttpClient(client);
		} catch (ConnectException e){
			log.error("ConnectException : " + e.toString());
			log.error("다음 URL에 접속할 수 없습니다. : " + protocol + "://" + host + ":" + port + uri);
			e.printStackTrace();
			traceHttpClient(client);
		} catch (ConnectTimeoutException e) {
			log.error("ConnectTimeoutException : " + e.toString());
			log.error("ConnectTimeoutException : 다음 시간동안 응답이 없습니다 - " + HTTP_TIMEOUT_MILLISECONDS + "ms");
			e.printStackTrace();
			traceHttpClient(client);
		} catch (HttpException e) {
			log.error(e.toString());
			e.printStackTrace();
			traceHttpClient(client);
		} catch (IOException e) {
			log.error(e.toString());
			e.printStackTrace();
			traceHttpClient(client);
		} catch (Exception e) {
			log.error("Exception : " + e.toString());
			e.printStackTrace();
			traceHttpClient(client);
		} finally {
			if (authpost != null) {
				authpost.releaseConnection();
			}
			// An idle time of 0 closes every idle connection, so no socket outlives this call.
			mgr.closeIdleConnections(0);
		}

		// Parsing runs after the connection is released because it works only on the buffered
		// string; any exception above leaves inputXml null and resultDoc stays null.
		if (inputXml != null) {
			resultDoc = getDocumentByJXAP(inputXml);
		}
	}
	
	/**
	 * <p>nodeName 이름의 엘리먼트 중 마지막 엘리먼트의 텍스트 값을 구한다.</p>
	 * @param doc 결과 XML 문서
	 * @param nodeName 엘리먼트 이름
	 * @return 엘리먼트 텍스트 값, 없으면 null
	 */
	public String parseResults(Document doc, String nodeName) {

		String strValue = null;
		if (doc != null) {
			// getElementsByTagName searches the whole document, so nested matches at any depth
			// count.
			NodeList list = doc.getElementsByTagName(nodeName);
			int elementCount = list.getLength();
			if( log.isDebugEnabled()) log.debug("elementCount : " + elementCount);
			
			if (elementCount > 0) {
				// Each pass overwrites strValue, so the last match in document order wins: two
				// <code> elements holding "1" and "2" give "2".
				for(int i=0; i<elementCount;i++){//nodeName only 갯수엘리먼트에 대해서만 값을 구한다.
					Element el = (Element)list.item(i);
					log.debug("element.getNodeName() : [" + el.getNodeName()+"]");
					log.debug("element.getTextContent() : [" + getTextContent(el).trim()+"]");
					strValue = getTextContent(el).trim();
				}//end for
			} 
		} //end if
		
		// Null when doc is null or no element has that name; an element with no text gives "".
		return strValue;
		
	}

	// 노드와 하위 노드의 값을 재귀적으로 이어붙인다.
	private static String getTextContent(Node node) 
	{
	       // Builds the text from the node's own value, then each child's value, then recursion
	       // into any child that has children of its own. For <a>x<b>y</b></a>: a has no value,
	       // the child "x" adds "x", b adds nothing itself, and recursion into b adds "y", giving
	       // "xy".
	       String sContent = "";
	       
	       if(node.getNodeValue()!=null )
	         sContent = node.getNodeValue();
	       
	       NodeList list = node.getChildNodes();
	       Node child;
	       
	       for (int i=0; i < list.getLength(); i++) 
	       {
	             child = list.item(i);
	             sContent += (child.getNodeValue()!=null) ? child.getNodeValue() : "" ;

	                       if (list.item(i).getChildNodes().getLength() >0)
	                               sContent += getTextContent(list.item(i));

	             
	       }        
	       return sContent;
	}
	
	/**
	 * <b>charsetFind method</b>
	 *   문자열을 여러 Charset 조합으로 변환한 결과를 디버그 로그로 출력한다.
	 *     어떤 Charset으로 변환해야 제대로 되는지 확인할 수 있다.
	 * @param str 확인할 문자열
	 */
	public static void charsetFind(String str) {
        try {
            // Five names give 5×4 = 20 ordered pairs; the self-pairs are skipped by i != j.
            String[] encodings = new String[] {"EUC-KR", "KSC5601", "ISO-8859-1", "UTF-8", "ASCII"};

            for (int i = 0; i < encodings.length; i++) {
                for (int j = 0; j < encodings.length; j++) {
                    if (i != j) {
                        log.debug((encodings[i]) +  "->" + (encodings[j]) + ":");
                        // Encodes with the first charset and decodes with the second, showing how
                        // the text looks if it was read in the wrong encoding.
                        log.debug((new String(str.getBytes(encodings[i]), encodings[j]))); 
                        
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

	/**
	 * <b>getDocumentByJXAP method</b>
	 * @param in 응답 XML 입력
	 * @return 파싱된 Document, 실패하면 null
	 */
	private Document getDocumentByJXAP(InputSource in) {
		Document doc = null;
		DocumentBuilderFactory factory =
			DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(true);
		factory.setExpandEntityReferences(false);
		try {
			// 외부 엔티티와 외부 DTD를 읽지 않도록 한다.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			DocumentBuilder builder = factory.newDocumentBuilder();

			doc = builder.parse(in);

		} catch (IOException ex) {
			log.error("IOException : " + ex.toString());
			ex.printStackTrace();
		} catch (SAXException ex) {
			log.error(
				"Exception while parsing XML : HttpClient.getResponseBodyAsStream() - "
					+ ex.toString());
			ex.printStackTrace();
		} catch (ParserConfigurationException e) {
			log.error("ParserConfigurationException : " + e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			log.error("Exception : " + e.toString());
			e.printStackTrace();
		}
		// Null on any parse or configuration error; callers treat that the same as no reply.
		return doc;
	}

	//	 NameValuePair 객체를 생성하고 Hashtable로부터 값을 setting해준다.
	private NameValuePair[] resolveNameValuePair(Hashtable ht) {
		NameValuePair[] nv = null;

		if (ht != null) {
			// Sized to the table, so each entry gets one slot.
			nv = new NameValuePair[ht.size()];
			int idx = 0;
			// Hashtable enumeration order is not insertion order, so the posted field order can
			// differ from the order of setParam calls.
			Enumeration en = ht.keys();
			while (en.hasMoreElements()) {
				NameValuePair valuePair = new NameValuePair();
				Object key = en.nextElement();
				Object value = ht.get(key);
				// An entry that is not String-to-String still takes a slot, but as a pair with no
				// name or value.
				if (key instanceof String && value instanceof String) {
					String sName = (String) key;
					String sValue = (String) value;
					valuePair.setName(sName);
					// The single-argument URLEncoder.encode uses the platform default charset.
					valuePair.setValue(URLEncoder.encode(sValue));
				}
				nv[idx] = valuePair;
				idx++;
			}
		}
		// Null only when ht is null.
		return nv;
	}
	
	
	/**
	 * Used on failure paths to log where the request was aimed; a null client is logged as an
	 * error instead.
	 */
	private void traceHttpClient(HttpClient client) {
		if (client != null) {
			org.apache.commons.httpclient.HostConfiguration hc = client.getHostConfiguration();
			
			if (hc != null) {
				log.info("[HostConfiguration]");
				log.info("\tHostConfiguration.host : " + hc.getHost());
				log.info("\tHostConfiguration.port : " + hc.getPort());
				log.info("\tHostConfiguration.localAddress : " + hc.getLocalAddress());
				log.info("\tHostConfiguration.protocal : " + hc.getProtocol());
				log.info("\tHostConfiguration.hostURL : " + hc.getHostURL());
			}
			
		} else {
			log.error("client : " + client);
		}
	}
	

	/**
	 * Used on the success path to log the request path, the parameters, the status and the
	 * authentication settings of the finished request.
	 */
	private void traceHttpClient(PostMethod postMethod) {
		if (postMethod != null) {
			log.info("[PostMethod]");
			
			log.info("\tPostMethod.path : " + postMethod.getPath());
			org.apache.commons.httpclient.NameValuePair[] nvps = postMethod.getParameters();
			for (int i = 0; i < nvps.length; i++) {
				org.apache.commons.httpclient.NameValuePair nvp = nvps[i];
				log.info("\tPostMethod.param." + nvp.getName() + " : " + nvp.getValue());
			}
			
			log.info("\tPostMethod.statusCode : " + postMethod.getStatusCode());
			log.info("\tPostMethod.statusText : " + postMethod.getStatusText());
			log.info("\tPostMethod.statusLine : " + postMethod.getStatusLine());
			log.info("\tPostMethod.queryString : " + postMethod.getQueryString());
			log.info("\tPostMethod.authenticationRealm : " + postMethod.getAuthenticationRealm());
			log.info("\tPostMethod.requestCharSet : " + postMethod.getRequestCharSet());
			log.info("\tPostMethod.responseCharSet : " + postMethod.getResponseCharSet());
			log.info("\tPostMethod.doAuthentication : " + postMethod.getDoAuthentication());
			log.info("\tPostMethod.effectiveVersion : " + postMethod.getEffectiveVersion());
			log.info("\tPostMethod.followRedirects : " + postMethod.getFollowRedirects());
			

			// The host auth state is checked for null before its fields are logged.
			org.apache.commons.httpclient.auth.AuthState as = postMethod.getHostAuthState();
			if (as != null) {
				log.info("\tPostMethod.AuthState.realm : " + as.getRealm());
				log.info("\tPostMethod.AuthState.authAttempted : " + as.isAuthAttempted());
				log.info("\tPostMethod.AuthState.authRequested : " + as.isAuthRequested());
				log.info("\tPostMethod.AuthState.preemptive : " + as.isPreemptive());
			}
		}
	}


	
}
