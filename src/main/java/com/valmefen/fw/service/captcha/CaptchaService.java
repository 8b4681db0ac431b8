package com.valmefen.fw.service.captcha;

import com.valmefen.fw.service.captcha.dao.CaptchaServiceDao;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CaptchaService {
	
	private static Log log = LogFactory.getLog(CaptchaService.class);

	private static final CaptchaServiceDao captchaServiceDao = new CaptchaServiceDao();
	
	private static final Random 		RANDOM = new SecureRandom();
	
	
	/**
	 * 캡차 세션 토큰을 발급한다.
	 */
	public static String getToken(HttpServletRequest req) {
		
		String token = new BigInteger(165, RANDOM).toString(36).toUpperCase();

		return token;
	}

	/**
	 * 인증샷 이미지 URL 부여 규칙
	 */
	public static String getImageURL(String millis) {

		String millisStr = millis.toString();
		
		log.debug("millisStr : " + millisStr);
		
		String tmpStr = new Long(millis).toString().substring(millisStr.length() - 6, millisStr.length());

		return "/captcha/" + tmpStr.substring(0, 2) + "/" + tmpStr.substring(2, 4) + "/" + tmpStr + ".jpg";
	}

	/**
	 * 캡차 값과 토큰값을 파라미터로 받아 DB에 캡차 세션을 생성한다.
	 * @param token
	 * @param captcha
	 * @param memNo
	 */
	public static boolean prepare(String token, String captcha, String memNo) {

		captchaServiceDao.prepare(token, captcha, memNo);
		
		return true;
	}
		
	/**
	 * 캡차 값과 토큰값을 파라미터로 받아 DB에서 유효성을 체크한다.
	 * @param token
	 * @param captcha
	 */
	public static boolean validate(String token, String captcha) {

		if (log.isDebugEnabled()) {
			log.debug("token : " + token);
			log.debug("captcha : " + captcha);
		}
		
		if (log.isDebugEnabled()) {
			log.debug("token : " + token + ", captcha : " + captcha);
		}
		
		boolean isValid = captchaServiceDao.isValidCaptcha(token, captcha);

		captchaServiceDao.deleteCaptchaSession(token);
		
		return isValid;
	}

	/**
	 * 인증샷 재발급 처리
	 * @param timestamp
	 * @param token
	 */
	public static String updateCaptcha(String timestamp, String token) {

		String newCaptcha = getCaptcha(timestamp);
		
		captchaServiceDao.updateCaptcha(token, newCaptcha);
		
		return getImageURL(timestamp);
	}
	
	
	/**
	 * timestamp 의 마지막 6자리로 6자리 캡차 값을 만든다.
	 * @param timestamp
	 */
	public static String getCaptcha(String timestamp) {

		return (timestamp != null && timestamp.length() > 6 ? getCaptcha(timestamp.substring(timestamp.length() - 6, timestamp.length()), 6) : getCaptcha(timestamp, 6));
	}

	/**
	 * MD5 해시의 마지막 length 자리를 대문자로 바꾸고 0, O, I 를 X, Y, Z 로 치환한다.
	 * @param timestamp
	 * @param length
	 */
	public static String getCaptcha(String timestamp, int length) {

		String result = null;
		
		if(timestamp != null) {
			try {
				if(timestamp.length() >= length) {
					
					log.debug("timestamp : " + timestamp);
					

					String idxImgStr = DigestUtils.md5Hex(timestamp);
					
					idxImgStr = idxImgStr.substring(idxImgStr.length() - length, idxImgStr.length());
					
					idxImgStr = idxImgStr.toUpperCase().replaceAll("0", "X").replaceAll("O", "Y").replaceAll("I", "Z");
					
					log.debug("idxImgStr : " + idxImgStr);

					result = idxImgStr;
				}
			} catch(Exception e) {
			}
		}
		
		return result;
	}
}
