/*
 * Starts an in-app WeChat Pay payment in two signed steps. First it builds an XML order holding
 * the app id, merchant id, a random nonce, item text, trade number, amount, notify URL and trade
 * type. It signs that order with an MD5 over the same fields plus the API key and posts it to the
 * order endpoint through JsonUtil.getXml. From the XML reply it takes prepay_id, builds a PayReq
 * with a fresh nonce and a timestamp, signs those fields the same way and hands the request to the
 * SDK. payWeixin and OrderPayWeixin perform the same steps and differ only in their parameters and
 * logging. Any exception is logged and shown as a toast.
 */
package cn.melratro.dingwei.Util;

import android.content.Context;
import android.util.Log;

import cn.melratro.dingwei.Constans.URLS;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WeixinPayUtil {
    /**
     * Alphabet for nonces: 26 lowercase letters and 10 digits, 36 characters in all. Results are
     * uppercased afterwards.
     */
    private static String string = "abcdefghijklmnopqrstuvwxyz1234567890";
    /**
     * Resolved once when the class loads. Setting the system property dingwei.wxpay before first
     * use redirects the order request; otherwise the shown endpoint is used.
     */
    private static final String weixinUrl = System.getProperty("dingwei.wxpay", "https://api.mch.weixin.qq.com/pay/unifiedorder");
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_MCH_ID = "YOUR_WX_MCH_ID";
    /**
     * The key only enters the signature strings and never the XML. Log lines replace it with ***.
     */
    private static final String WX_KEY = "YOUR_WX_API_KEY";

    /**
     * out_trade_no and total_fee are written verbatim both into the XML and into the signed
     * string, so the two always carry the same text.
     */
    public static void payWeixin(Context context,String subject,String out_trade_no, String total_fee) {
        try {
            JsonUtil jsonUtil = new JsonUtil();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();
           /* 第一步：设计生成的XML文档的中的各个子节点层级，以及每个节点对应的节点名称、节点的注释或节点上对应的文本值。*/

            //设置为独立文件，在它上面就没有标记外部标识符
            document.setXmlStandalone(true);
            Element xml = document.createElement("xml");//创建了根节点 xml
            Element appid = document.createElement("appid");
            Element mch_id = document.createElement("mch_id");
            Element nonce_str = document.createElement("nonce_str");
            Element body = document.createElement("body");
            Element out_trade_no1 = document.createElement("out_trade_no");
            Element total_fee1 = document.createElement("total_fee");
            Element notify_url = document.createElement("notify_url");
            Element trade_type = document.createElement("trade_type");
            //计算签名需要的
            Element sign = document.createElement("sign");


            //第二步：各子节点上的文本值
            String randomStr = getRandomString(12);

            // The notify URL from URLS goes into both the XML and the signed string, so both must
            // use this one value.
            String  notifyUrl = URLS.WxOrderReturnUrl();
            appid.setTextContent(WX_APP_ID);
            mch_id.setTextContent(WX_MCH_ID);
            nonce_str.setTextContent(randomStr);
            body.setTextContent("示例手机定位充值");
            out_trade_no1.setTextContent(out_trade_no);
            total_fee1.setTextContent(total_fee);
            notify_url.setTextContent(notifyUrl);
            trade_type.setTextContent("APP");
            String key = WX_KEY;

            // The fields appear in ascending key order (appid, body, mch_id, nonce_str,
            // notify_url, out_trade_no, total_fee, trade_type), joined as key=value with &, with
            // &key= and the API key appended. Adding or changing an XML field needs the same
            // change here at its sorted position, or the signature and the XML will disagree.
            String url = "appid=" + WX_APP_ID + "&body=示例手机定位充值&mch_id=" + WX_MCH_ID + "&nonce_str=" + randomStr + "&notify_url=" + notifyUrl
                    + "&out_trade_no=" + out_trade_no + "&total_fee=" + total_fee + "&trade_type=APP" + "&key=" + key;

            //第三步：编织父节点与子节点的层级关系
            Log.e("payWeixin", "103 url: " + url.replace(key, "***"));
            // The sign value is the 32-character uppercase hex MD5 of that string.
            sign.setTextContent(MD5(url).toUpperCase());
            xml.appendChild(appid);
            xml.appendChild(mch_id);
            xml.appendChild(nonce_str);
            xml.appendChild(body);
            xml.appendChild(out_trade_no1);
            xml.appendChild(total_fee1);
            xml.appendChild(notify_url);
            xml.appendChild(trade_type);
            xml.appendChild(sign);
            //添加根节点
            document.appendChild(xml);
            //创建TransformerFactory对象
            StringWriter writer = new StringWriter();
            TransformerFactory tff = TransformerFactory.newInstance();
            Transformer tf = tff.newTransformer();// 实例化transformer
            tf.transform(new DOMSource(document), new StreamResult(writer));
            String xmlData = writer.toString();
            //第四步：通过transform 转换工厂将编织的XML文档转换成字符串

            //第五步：通过执行自定义函数，执行"非常规"的XML文档发送，得到响应的xml字符串
            String xmlPay = jsonUtil.getXml(weixinUrl, xmlData);


            //第七步：使用IWXApi类中的sendReq 发送给微信，获取支付的签名串
            //解析xml
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The reply is turned into UTF-8 bytes so the parser can read it as a byte stream.
            InputSource is = new InputSource(new ByteArrayInputStream(xmlPay.getBytes("utf-8")));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            NodeList nl = doc.getElementsByTagName("xml");
            Node node = nl.item(0);
            Element elementPay = (Element) node;
            // Logs the full reply without an XML declaration, which is where the return fields can
            // be seen when prepay_id is absent.
            Log.e("payWeixin", "126 elementStr: " + convertElemToSVG(elementPay));

            // false is the SDK's signature-check flag. The app id is registered with the SDK
            // before the request is sent.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);

            msgApi.registerApp(WX_APP_ID);
            PayReq req = new PayReq();

            req.appId = WX_APP_ID;
            // A second nonce, independent of the order nonce and 16 characters long instead of 12.
            req.nonceStr = getRandomString(16);//随机字符串
            req.packageValue = "Sign=WXPay";
            req.partnerId = WX_MCH_ID;
            // If the reply has no prepay_id element, item(0) returns null; the resulting
            // NullPointerException is caught below and ends in a toast.
            req.prepayId = elementPay.getElementsByTagName("prepay_id").item(0).getTextContent();//预支付交易会话ID
            // Milliseconds since the epoch as a decimal string, the same value that is signed
            // below.
            req.timeStamp = new Date().getTime() + "";

            //计算签名
            String key1 = WX_KEY;
            // The second signature is over the client-side keys, again in ascending order: appid,
            // noncestr, package, partnerid, prepayid, timestamp, then &key=. The signed names are
            // these strings, not the Java field names such as packageValue or partnerId.
            String StringA = "appid=" + WX_APP_ID + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue + "&partnerid=" + WX_MCH_ID + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=" + key1;
            Log.e("payWeixin", "137 payWeixin: " + StringA.replace(key1, "***"));
            req.sign = MD5(StringA);//签名
            // The boolean only says whether the SDK accepted the request. The payment outcome is
            // not returned here.
            boolean sendReqResult = msgApi.sendReq(req);
            Log.e("payWeixin", "149 sendReqResult: " + sendReqResult);
        } catch (Exception e) {
            Log.e("payWeixin", "151 payWeixin: " + e.toString());
            // Whatever failed, the user sees the raw exception text.
            ToastUtil.showMessage(context, e.toString());

            e.printStackTrace();
        }
    }

    /**
     * Same steps as payWeixin, but without a subject parameter and without logging the first
     * signed string or the sendReq result.
     */
    public static void OrderPayWeixin(Context context,String out_trade_no, String total_fee) {
        try {
            JsonUtil jsonUtil = new JsonUtil();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();
           /* 第一步：设计生成的XML文档的中的各个子节点层级，以及每个节点对应的节点名称、节点的注释或节点上对应的文本值。*/

            //设置为独立文件，在它上面就没有标记外部标识符
            document.setXmlStandalone(true);
            Element xml = document.createElement("xml");//创建了根节点 xml
            Element appid = document.createElement("appid");
            Element mch_id = document.createElement("mch_id");
            Element nonce_str = document.createElement("nonce_str");
            Element body = document.createElement("body");
            Element out_trade_no1 = document.createElement("out_trade_no");
            Element total_fee1 = document.createElement("total_fee");
            Element notify_url = document.createElement("notify_url");
            Element trade_type = document.createElement("trade_type");
            //计算签名需要的
            Element sign = document.createElement("sign");


            //第二步：各子节点上的文本值
            String randomStr = getRandomString(12);

            String  notifyUrl = URLS.WxOrderReturnUrl();
            appid.setTextContent(WX_APP_ID);
            mch_id.setTextContent(WX_MCH_ID);
            nonce_str.setTextContent(randomStr);
            body.setTextContent("示例手机定位充值");
            out_trade_no1.setTextContent(out_trade_no);
            total_fee1.setTextContent(total_fee);
            notify_url.setTextContent(notifyUrl);
            trade_type.setTextContent("APP");
            String key = WX_KEY;

            String url = "appid=" + WX_APP_ID + "&body=示例手机定位充值&mch_id=" + WX_MCH_ID + "&nonce_str=" + randomStr + "&notify_url=" + notifyUrl
                    + "&out_trade_no=" + out_trade_no + "&total_fee=" + total_fee + "&trade_type=APP" + "&key=" + key;

            //第三步：编织父节点与子节点的层级关系

            sign.setTextContent(MD5(url).toUpperCase());
            xml.appendChild(appid);
            xml.appendChild(mch_id);
            xml.appendChild(nonce_str);
            xml.appendChild(body);
            xml.appendChild(out_trade_no1);
            xml.appendChild(total_fee1);
            xml.appendChild(notify_url);
            xml.appendChild(trade_type);
            xml.appendChild(sign);
            //添加根节点
            document.appendChild(xml);
            //创建TransformerFactory对象
            StringWriter writer = new StringWriter();
            TransformerFactory tff = TransformerFactory.newInstance();
            Transformer tf = tff.newTransformer();// 实例化transformer
            tf.transform(new DOMSource(document), new StreamResult(writer));
            String xmlData = writer.toString();
            //第四步：通过transform 转换工厂将编织的XML文档转换成字符串

            //第五步：通过执行自定义函数，执行"非常规"的XML文档发送，得到响应的xml字符串
            String xmlPay = jsonUtil.getXml(weixinUrl, xmlData);


            //第七步：使用IWXApi类中的sendReq 发送给微信，获取支付的签名串
            //解析xml
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new ByteArrayInputStream(xmlPay.getBytes("utf-8")));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            NodeList nl = doc.getElementsByTagName("xml");
            Node node = nl.item(0);
            Element elementPay = (Element) node;
            Log.e("payWeixin", "227 elementStr: " + convertElemToSVG(elementPay));

            IWXAPI msgApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);

            msgApi.registerApp(WX_APP_ID);
            PayReq req = new PayReq();

            req.appId = WX_APP_ID;
            req.nonceStr = getRandomString(16);//随机字符串
            req.packageValue = "Sign=WXPay";
            req.partnerId = WX_MCH_ID;
            req.prepayId = elementPay.getElementsByTagName("prepay_id").item(0).getTextContent();//预支付交易会话ID
            req.timeStamp = new Date().getTime() + "";

            //计算签名
            String key1 = WX_KEY;
            String StringA = "appid=" + WX_APP_ID + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue + "&partnerid=" + WX_MCH_ID + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=" + key1;
            Log.e("payWeixin", "243 payWeixin: " + StringA.replace(key1, "***"));
            req.sign = MD5(StringA);//签名
            msgApi.sendReq(req);
        } catch (Exception e) {
            Log.e("payWeixin", "248 payWeixin: " + e.toString());
            ToastUtil.showMessage(context, e.toString());

            e.printStackTrace();
        }
    }


    //DOM节点转字符串
    public static String convertElemToSVG(Element elem) {
        // Serializes one element with the XML declaration suppressed; in this class it is used
        // only for log output. Transform errors are only printed, so the method returns whatever
        // was written before the failure.
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = null;
        try {
            transformer = tf.newTransformer();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
        StringWriter writer = new StringWriter();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        try {
            transformer.transform(new DOMSource((Node) elem), new StreamResult(writer));
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        String svgStr = writer.toString();
        return svgStr;
    }

    //获取随机字符串 Nonce Str
    private static String getRandomString(int length) {
        StringBuffer buffer = new StringBuffer();
        // range is 36, and getRandom(35) yields indices 0 to 35, so every character can be chosen.
        int range = string.length();
        for (int i = 0; i < length; i++) {
            buffer.append(string.charAt(getRandom(range - 1)));
        }
        // Example: a length of 12 gives 12 characters drawn from the alphabet and then uppercased,
        // so only A–Z and 0–9 appear.
        return buffer.toString().toUpperCase();
    }

    /**
     * Rounds a double in [0, i) to the nearest integer, so the result lies between 0 and i
     * inclusive.
     */
    private static int getRandom(int i) {
        double d = Math.random() * i;
        return (int) Math.round(d);
    }

    /**
     * 功能描述：返回MD5摘要字符串
     * @param s 需要计算摘要的原始字符串
     * @return
     */
    public static String MD5(String s) {
        // Hashes the string's bytes in the platform default charset, which is UTF-8 on Android, so
        // the Chinese body text in the signed strings is hashed as UTF-8.
        try {
            // 创建具有指定算法名称的信息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            //产生此数据的摘要,并用字节数组处理并返回结果所得的字节数组
            byte[] bytes = md.digest(s.getBytes());
            //返回byteToString方法处理后的字符串
            return byteToString(bytes);
        } catch (Exception e) {
            // A null here makes the callers' toUpperCase or sign use throw inside their own try
            // blocks.
            return null;
        }
    }
    /**
     * 功能描述：转换字节数组为16进制字串
     * @param bByte 需要格式化的字节数组
     * @return
     */
    private static String byteToString(byte[] bByte) {
        //创建StringBuilder
        StringBuilder sBuilder = new StringBuilder();
        //循环处理需要格式化的字节数组
        for (byte aBByte : bByte) {
            // Each byte becomes two hex digits from strDigits, with negative bytes shifted up by
            // 256 first. For example, -1 becomes 255, which is 15 and 15, giving "ff", and 10
            // gives "0a". The 32 digits of an MD5 digest are then uppercased.
            sBuilder.append(byteToArrayString(aBByte));
        }
        //返回格式化结果
        return sBuilder.toString().toUpperCase();
    }
    //十六进制字符
    private final static String[] strDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    /**
     * 功能描述：格式化字节数组
     *@param b  字节
     * @return
     */
    private static String byteToArrayString(byte b) {
        //创建临时字节
        int iRet = b;
        //检验字节是否小于0
        if (iRet < 0) {
            //将临时字节更新
            iRet += 256;
        }
        //高四位
        int iD1 = iRet / 16;
        //取模
        int iD2 = iRet % 16;
        //返回处理结果
        return strDigits[iD1] + strDigits[iD2];
    }
}
