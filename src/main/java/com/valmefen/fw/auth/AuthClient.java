/*
 * Looks up member data on a remote auth service over HTTP POST and returns values read from its
 * XML reply. Each public lookup builds a Hashtable of form fields, including a "_method" selector
 * and an encrypted idn. getIncorpResponseFromSCIByXML sends them to /auth/memberAuth.do and
 * decodes the reply as EUC-KR. getDocumentByJXAP then parses it into a DOM, and the static element
 * helpers pull text out by tag name. Network and parse failures are logged and become null at each
 * step, so callers get null instead of an exception.
 */
package com.valmefen.fw.auth;

import com.valmefen.fw.config.Config;
import com.valmefen.fw.security.SecurityFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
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
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds no per-instance state; every request builds its own HttpClient, so instances can be shared
 * or created per call.
 */
public class AuthClient {
    private static final Logger log = Logger.getLogger(AuthClient.class);

    /**
     * Used for both the connect timeout and the socket read timeout, and echoed in the timeout log
     * message.
     */
    private static final int HTTP_TIMEOUT_MILLISECONDS = 5000;

    /**
     * Returns the text of every mem_no element in the reply, in document order. It returns null
     * when the request or parse fails, or when the reply has no mem_no element; it never returns
     * an empty array.
     */
    public String[] getMemNoList(String idn) {
        Hashtable params = new Hashtable();
        params.put("_method", "authMemByIdn");
        // Hashtable rejects null values, so if the encryptor returns null this put throws
        // NullPointerException before any request is made.
        params.put("idn", SecurityFactory.getSecurity(1).encrypt(idn));

        InputSource is = null;
        is = getIncorpResponseFromSCIByXML(params);
        String[] arrMemNo = null;
        if (is != null) {
            Document elResMemberList = getDocumentByJXAP(is);
            arrMemNo = getArrayByElementName(elResMemberList, "mem_no");
        }
        return arrMemNo;
    }

    /**
     * Same flow as getMemNoList but selects the authMemByIdnUseMemTp method and forwards memTp
     * unencrypted.
     */
    public String[] getMemNoListUseMemTp(String idn, String memTp) {
        Hashtable params = new Hashtable();
        params.put("_method", "authMemByIdnUseMemTp");
        params.put("idn", SecurityFactory.getSecurity(1).encrypt(idn));
        // A null memTp throws NullPointerException here because Hashtable does not accept null
        // values.
        params.put("memTp", memTp);

        InputSource is = null;
        is = getIncorpResponseFromSCIByXML(params);
        String[] arrMemNo = null;
        if (is != null) {
            Document elResMemberList = getDocumentByJXAP(is);
            arrMemNo = getArrayByElementName(elResMemberList, "mem_no");
        }
        return arrMemNo;
    }

    /**
     * Returns the text of the last result_code element, or null when there is no reply or no such
     * element. If the result is exactly "1" and Parmap is non-null, it also stores the discre_hash
     * text under the key DISCR_HASH in Parmap.
     */
    public String nameCheck(String idn, String memName, boolean isNativeName, HashMap Parmap) {
        Hashtable params = new Hashtable();
        params.put("_method", "nameCheck");
        // Uses the single-argument URLEncoder.encode, which applies the platform default charset;
        // the form body encoding is then applied on top of this value when the request is sent.
        params.put("name", URLEncoder.encode(memName));
        // Sends the literal strings "true" or "false".
        params.put("isNative", BooleanUtils.toString(isNativeName, "true", "false"));
        params.put("idn", SecurityFactory.getSecurity(1).encrypt(idn));

        InputSource is = null;
        is = getIncorpResponseFromSCIByXML(params);
        String result = null;
        if (is != null) {
            Document elResMemberList = getDocumentByJXAP(is);
            result = getElementValue(elResMemberList, "result_code");

            // Compares the result string, not a number, so "01" or " 1" would not match. The value
            // is already trimmed by getElementValue.
            if (Parmap != null && "1".equals(result)) {
                String DISCR_HASH = getElementValue(elResMemberList, "discre_hash");
                // If discre_hash is absent, null is stored under DISCR_HASH; HashMap accepts the
                // null value.
                Parmap.put("DISCR_HASH", DISCR_HASH);
            }
        }
        return result;
    }

    /**
     * Delegates without an output map, so DISCR_HASH is never collected.
     */
    public String nameCheck(String idn, String memName, boolean isNativeName) {
        return nameCheck(idn, memName, isNativeName, null);
    }

    /**
     * Assumes a native name (isNative "true") and no output map.
     */
    public String nameCheck(String idn, String memName) {
        return nameCheck(idn, memName, true);
    }

    /**
     * Assumes a native name and fills hashmap with DISCR_HASH when the result is "1".
     */
    public String nameCheck(String idn, String memName, HashMap hashmap) {
        return nameCheck(idn, memName, true, hashmap);
    }

    /**
     * Returns the trimmed discre_hash text, or null when the call fails or the element is missing.
     */
    public String getDiscrHash(String idn) {
        Hashtable params = new Hashtable();
        params.put("_method", "getDiscrHash");
        params.put("idn", SecurityFactory.getSecurity(1).encrypt(idn));

        InputSource is = null;
        is = getIncorpResponseFromSCIByXML(params);
        String discr_hash = null;
        if (is != null) {
            Document elResMemberList = getDocumentByJXAP(is);
            discr_hash = getElementValue(elResMemberList, "discre_hash");
        }
        return discr_hash;
    }

    /**
     * Parses the decoded reply into a DOM. It returns null on any parse or I/O failure, and the
     * element helpers accept that null.
     */
    private Document getDocumentByJXAP(InputSource is) {
        Document document = null;
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

        builderFactory.setValidating(false);
        // With namespace awareness on, getElementsByTagName still matches by qualified name, so
        // prefixed tags such as x:mem_no would not match a lookup for mem_no.
        builderFactory.setNamespaceAware(true);
        // keep external entities and DTDs out of the parsed response
        builderFactory.setExpandEntityReferences(false);
        // A parser that rejects one of these features only logs the failure. Parsing still goes
        // ahead with whatever features were applied before it.
        try {
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The load-external-dtd name is a Xerces feature; other parser implementations may
            // throw here.
            builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            log.error("ParserConfigurationException : " + e.toString());
        }
        try {
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            document = builder.parse(is);
        } catch (IOException ie) {
            log.error("IOException : " + ie.toString());
            ie.printStackTrace();
        } catch (SAXException se) {
            log.error("Exception while parsing XML : HttpClient.getResponseBodyAsStream() - " + se.toString());
            se.printStackTrace();
        } catch (ParserConfigurationException e) {
            log.error("ParserConfigurationException : " + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            log.error("Exception : " + e.toString());
            e.printStackTrace();
        }
        return document;
    }

    /**
     * Sends a fixed authMemByIdn request for idn, the same call getMemNoList builds through the
     * Hashtable path. The differences: it takes the body as a String, trims it, turns it back into
     * bytes with the platform default charset, and only then decodes those bytes as EUC-KR.
     */
    private InputSource getIncorpResponseFromSCIByXML3(String idn) {

        InputSource is = null;
        String protocol = "http";
        String host = Config.getValue("auth.sso.host", "sso.example");
        // A missing or non-numeric auth.sso.port falls back to 80; for example "8o80" yields 80.
        int port = NumberUtils.toInt(Config.getValue("auth.sso.port"), 80);
        String path = "/auth/memberAuth.do";

        HttpClient client = new HttpClient();

        HttpConnectionManager connectionManager = client.getHttpConnectionManager();
        connectionManager.getParams().setConnectionTimeout(HTTP_TIMEOUT_MILLISECONDS);
        connectionManager.getParams().setSoTimeout(HTTP_TIMEOUT_MILLISECONDS);

        HostConfiguration configuration = client.getHostConfiguration();

        configuration.setHost(host, port, protocol);

        PostMethod post = new PostMethod(path);
        NameValuePair _method = new NameValuePair("_method", "authMemByIdn");
        NameValuePair _idn = new NameValuePair("idn", SecurityFactory.getSecurity(1).encrypt(idn));
        post.setRequestBody(new NameValuePair[] { _method, _idn });
        try {
            client.executeMethod(post);

            log.debug("Status Line : " + post.getStatusLine().toString());

            String sResBody = "";

            StringBuffer sb = new StringBuffer();
            InputStream inStream = null;

            sResBody = post.getResponseBodyAsString();

            // Trimming happens before decoding here, unlike the Hashtable-based sender, which
            // trims the decoded text.
            inStream = new ByteArrayInputStream(sResBody.trim().getBytes());

            InputStreamReader inputReader = new InputStreamReader(inStream, "EUC-KR");

            for (int ch; (ch = inputReader.read()) > -1; sb.append((char) ch)) {
            }
            inputReader.close();
            is = new InputSource(new StringReader(sb.toString()));

            traceHttpClient(post);
        } catch (UnknownHostException ue) {
            log.error("UnknownHostException : " + ue.toString());
            ue.printStackTrace();
            traceHttpClient(client);
        } catch (ConnectException ce) {
            log.error("ConnectException : " + ce.toString());
            log.error("다음 URL에 접속할 수 없습니다. : " + protocol + "://" + host + ":" + port + path);
            ce.printStackTrace();
            traceHttpClient(client);
        } catch (ConnectTimeoutException te) {
            log.error("ConnectTimeoutException : " + te.toString());
            log.error("ConnectTimeoutException : 다음 시간동안 응답이 없습니다 - " + HTTP_TIMEOUT_MILLISECONDS + "ms");
            te.printStackTrace();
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
            // post is always non-null at this point, so the connection is released after both
            // success and failure.
            if (post != null) {
                post.releaseConnection();
            }
        }
        return is;
    }

    /**
     * Sends params as a form POST and returns the reply decoded as EUC-KR and trimmed, wrapped for
     * the DOM parser. It returns null when any exception is thrown, including from executeMethod,
     * decoding or the trace call. The HTTP status is only logged, so an error page body is still
     * returned and handed to the parser.
     */
    private InputSource getIncorpResponseFromSCIByXML(Hashtable params) {
        InputSource is = null;
        String protocol = "http";
        String host = Config.getValue("auth.sso.host", "sso.example");
        // NumberUtils.toInt returns the default 80 for a null or unparseable value.
        int port = NumberUtils.toInt(Config.getValue("auth.sso.port"), 80);
        String path = "/auth/memberAuth.do";
        HttpClient client = new HttpClient();

        HttpConnectionManager connectionManager = client.getHttpConnectionManager();
        // Both timeouts are 5000 ms. A server that accepts the connection but stalls for longer
        // surfaces as an IOException in the catch blocks below.
        connectionManager.getParams().setConnectionTimeout(HTTP_TIMEOUT_MILLISECONDS);
        connectionManager.getParams().setSoTimeout(HTTP_TIMEOUT_MILLISECONDS);
        HostConfiguration configuration = client.getHostConfiguration();

        configuration.setHost(host, port, protocol);
        PostMethod post = new PostMethod(path);
        // Field order in the body follows Hashtable enumeration, not the order in which the
        // callers put the fields.
        post.setRequestBody(resolveNameValuePair(params));
        try {
            client.executeMethod(post);

            log.debug("Status Line : " + post.getStatusLine().toString());

            String sResBody = "";
            StringBuffer sb = new StringBuffer();
            InputStream inStream = null;

            // Reads the raw bytes rather than getResponseBodyAsString, so the EUC-KR decode below
            // is applied to the bytes as the server sent them.
            inStream = new ByteArrayInputStream(post.getResponseBody());

            InputStreamReader inputReader = new InputStreamReader(inStream, "EUC-KR");

            // Copies the decoded text one char at a time until read() returns -1.
            for (int ch; (ch = inputReader.read()) > -1; sb.append((char) ch)) {
            }
            inputReader.close();

            is = new InputSource(new StringReader(sb.toString().trim()));

            // Runs inside the try, so an exception thrown while logging discards the already-built
            // InputSource and returns null.
            traceHttpClient(post);
        } catch (UnknownHostException ue) {
            log.error("UnknownHostException : " + ue.toString());
            ue.printStackTrace();
            traceHttpClient(client);
        } catch (ConnectException ce) {
            log.error("ConnectException : " + ce.toString());
            log.error("다음 URL에 접속할 수 없습니다. : " + protocol + "://" + host + ":" + port + path);
            ce.printStackTrace();
            traceHttpClient(client);
        } catch (ConnectTimeoutException te) {
            log.error("ConnectTimeoutException : " + te.toString());
            log.error("ConnectTimeoutException : 다음 시간동안 응답이 없습니다 - " + HTTP_TIMEOUT_MILLISECONDS + "ms");
            te.printStackTrace();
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
            if (post != null) {
                post.releaseConnection();
            }
            // Idle time 0 closes every pooled connection once it has been released, so no
            // connection outlives this call.
            connectionManager.closeIdleConnections(0);
        }
        return is;
    }

    /**
     * Logs the host settings at info level after a failed request; a null client is logged at
     * error level instead.
     */
    private void traceHttpClient(HttpClient client) {
        if (client != null) {
            HostConfiguration conf = client.getHostConfiguration();
            if (conf != null) {
                log.info("[HostConfiguration]");
                log.info("\tHostConfiguration.host : " + conf.getHost());
                log.info("\tHostConfiguration.port : " + conf.getPort());
                log.info("\tHostConfiguration.localAddress : " + conf.getLocalAddress());
                log.info("\tHostConfiguration.protocal : " + conf.getProtocol());
                log.info("\tHostConfiguration.hostURL : " + conf.getHostURL());
            }
        } else {
            log.error("client : " + client);
        }
    }

    /**
     * Logs path, form parameters, status and auth state at info level after each successful
     * request. The parameters include the encrypted idn value.
     */
    private void traceHttpClient(PostMethod post) {
        if (post != null) {
            log.info("[PostMethod]");
            log.info("\tPostMethod.path : " + post.getPath());
            NameValuePair[] parameters = post.getParameters();
            // Assumes getParameters returns a non-null array; a null return would throw here.
            for (int iCnt = 0; iCnt < parameters.length; iCnt++) {
                NameValuePair param = parameters[iCnt];
                log.info("\tPostMethod.param." + param.getName() + " : " + param.getValue());
            }

            log.info("\tPostMethod.statusCode : " + post.getStatusCode());
            log.info("\tPostMethod.statusText : " + post.getStatusText());
            log.info("\tPostMethod.statusLine : " + post.getStatusLine());

            log.info("\tPostMethod.queryString : " + post.getQueryString());
            log.info("\tPostMethod.authenticationRealm : " + post.getAuthenticationRealm());
            log.info("\tPostMethod.requestCharSet : " + post.getRequestCharSet());
            log.info("\tPostMethod.responseCharSet : " + post.getResponseCharSet());
            log.info("\tPostMethod.doAuthentication : " + post.getDoAuthentication());
            log.info("\tPostMethod.effectiveVersion : " + post.getEffectiveVersion());
            log.info("\tPostMethod.followRedirects : " + post.getFollowRedirects());
            AuthState state = post.getHostAuthState();
            if (state != null) {
                log.info("\tPostMethod.AuthState.realm : " + state.getRealm());
                log.info("\tPostMethod.AuthState.authAttempted : " + state.isAuthAttempted());
                log.info("\tPostMethod.AuthState.authRequested : " + state.isAuthRequested());
                log.info("\tPostMethod.AuthState.preemptive : " + state.isPreemptive());
            }
        }
    }

    /**
     * Collects the trimmed text of every element with the given tag name, in document order, from
     * the whole tree. It returns null for a null document or when there are zero matches.
     */
    public static String[] getArrayByElementName(Document document, String ElementName) {
        String[] retArr = null;

        NodeList nl = document == null ? null : document.getElementsByTagName(ElementName);

        if (nl != null) {
            int elementCount = nl.getLength();
            if (log.isDebugEnabled()) {
                log.debug("elementCount : " + elementCount);
            }

            if (elementCount > 0) {
                retArr = new String[elementCount];

                for (int iCnt = 0; iCnt < elementCount; iCnt++) {
                    // The cast is safe because getElementsByTagName only returns Element nodes.
                    Element e = (Element) nl.item(iCnt);
                    log.debug("element.getNodeName() : [" + e.getNodeName() + "]");
                    log.debug("element.getTextContent() : [" + getTextContent(e).trim() + "]");
                    retArr[iCnt] = getTextContent(e).trim();
                }
            }
            if (log.isDebugEnabled()) {
                log.debug("조회된 회원리스트 : ");
                printArray(retArr);
            }
        }
        return retArr;
    }

    /**
     * Returns the trimmed text of the last matching element, because each loop pass overwrites
     * retStr. For example, two result_code elements holding "0" then "1" give "1". It returns null
     * for a null document or no match.
     */
    public static String getElementValue(Document document, String ElementName) {
        String retStr = null;
        if (document == null) {
            return retStr;
        }

        NodeList nl = document.getElementsByTagName(ElementName);

        int elementCount = nl.getLength();
        if (log.isDebugEnabled()) {
            log.debug("elementCount : " + elementCount);
        }

        if (elementCount > 0) {
            for (int iCnt = 0; iCnt < elementCount; iCnt++) {
                Element e = (Element) nl.item(iCnt);
                log.debug("element.getNodeName() : [" + e.getNodeName() + "]");
                log.debug("element.getTextContent() : [" + getTextContent(e).trim() + "]");
                retStr = getTextContent(e).trim();
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("조회된 Element[" + ElementName + "]" + retStr);
        }
        return retStr;
    }

    /**
     * Logs each entry at debug level; a null array is logged as "Array : null".
     */
    public static void printArray(String[] retArr) {
        if (retArr != null) {
            for (int iCnt = 0; iCnt < retArr.length; iCnt++) {
                log.debug("array : " + retArr[iCnt]);
            }
        } else {
            log.debug("Array : " + retArr);
        }
    }

    /**
     * Concatenates the node's own value with the values of all its descendants, depth first.
     * Element nodes have a null value, so only text-like nodes contribute. For example, for
     * <mem_no>A<b>B</b>C</mem_no>: "A", then "" for b plus its recursion "B", then "C", giving
     * "ABC".
     */
    private static String getTextContent(Node node) {
        String sContent;

        if (node.getNodeValue() != null) {
            sContent = node.getNodeValue();
        } else {
            sContent = "";
        }

        NodeList nodes = node.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            Node subNode = nodes.item(i);
            sContent = sContent + (subNode.getNodeValue() != null ? subNode.getNodeValue() : "");

            // Text nodes have no children, so recursion only descends into nested elements. A
            // child's own value is added both above and at the start of the recursive call; this
            // only repeats text for child nodes that have both a value and children.
            if (nodes.item(i).getChildNodes().getLength() > 0) {
                sContent = sContent + getTextContent(nodes.item(i));
            }
        }
        return sContent;
    }

    /**
     * Turns a Hashtable into form fields, sized to ht.size(). It returns null for a null table.
     */
    private NameValuePair[] resolveNameValuePair(Hashtable ht) {
        NameValuePair[] arrNameValuePair = null;

        if (ht != null) {
            arrNameValuePair = new NameValuePair[ht.size()];
            int iCnt = 0;
            for (Enumeration e = ht.keys(); e.hasMoreElements(); iCnt++) {
                NameValuePair param = new NameValuePair();

                Object oName = e.nextElement();
                Object oValue = ht.get(oName);
                // A non-String key or value still takes its slot as a NameValuePair with a null
                // name and value, so the array length always equals the table size.
                if ((oName instanceof String)) {
                    if ((oValue instanceof String)) {
                        String sName = (String) oName;
                        String sValue = (String) oValue;
                        param.setName(sName);
                        param.setValue(sValue);
                    }
                }
                arrNameValuePair[iCnt] = param;
            }
        }
        return arrNameValuePair;
    }
}
