/*
 * Pre-renders a batch of captcha JPEG files on disk. execute merges the given properties into
 * props, calls init to build a Kaptcha producer from them, wipes and recreates imageSaveDir, then
 * for each zero-padded index gets the captcha text from CaptchaService.getCaptcha and writes the
 * rendered image into two folder levels named after the index's first four digits. getFileName
 * reads imageCharLength from the shared props, so it depends on execute having filled them.
 */
package com.valmefen.fw.service.auth;

import com.google.code.kaptcha.Producer;
import com.google.code.kaptcha.util.Config;
import com.valmefen.fw.service.captcha.CaptchaService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.net.URI;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Random;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;

public class CaptchaImageGenerator {
	
	private static final Logger log = Logger.getLogger(CaptchaImageGenerator.class);

	private static final Random 	RANDOM 					= new SecureRandom();
	
	private 	Properties				props					= new Properties();
	private 	Producer				kaptchaProducer			= null;
	private		String					sessionKeyValue			= null;
	
	
	/**
	 * Must run after props holds the Kaptcha settings, because Config reads them when building the
	 * producer; setUseCache(false) is JVM-wide.
	 */
	public void init() throws Exception {
		
		// disable caching the image.
		ImageIO.setUseCache(false);
	
		// setting to Kaptcha.
		Config conf = new Config(props);
		kaptchaProducer = conf.getProducerImpl();
		sessionKeyValue = conf.getSessionKey();
	}
	
	public boolean execute(Properties prop) throws Exception {
	
		File dir = null;
		String dirStr1 = null;
		String dirStr2 = null;

		int idx = 0;
		StopWatch sw = new StopWatch();
		sw.start();

		props.putAll(prop);
		init();
		
		log.info("CaptchaImageGenerator!");

		String imageSaveDir = prop.getProperty("imageSaveDir");
		int imageGenCount = NumberUtils.toInt(prop.getProperty("imageGenCount", "0"));
		int imageCharLength = NumberUtils.toInt(prop.getProperty("imageCharLength", "0"));
		
		log.info("imageSaveDir : " + imageSaveDir);
		log.info("imageGenCount : " + imageGenCount);
		log.info("imageCharLength : " + imageCharLength);
		
		// The whole output tree is deleted first, so files from an earlier run never sit beside
		// the new ones.
		File preDir = new File(new URI("file:///"+imageSaveDir));
	    
		if(preDir.exists()) {
			deleteDir(preDir);
			log.info("Directory - " + preDir + "deleted!");
		} else {
			log.info("Directory - " + preDir + "does not exist!");
		}
		
		preDir.mkdirs();
		
		// Example with imageCharLength 6 and idx 1234: idxStr is 001234, so the file is
		// imageSaveDir/00/12/001234.jpg, the layout CaptchaService.getImageURL builds for a value
		// ending in 001234.
		for(int i=0; i<imageGenCount; i++) {

			String idxStr = StringUtils.leftPad(String.valueOf(idx), imageCharLength, "0");
			log.debug("idxStr : " + idxStr);
			
			// idxStr needs at least four characters, so an imageCharLength below 4 makes these
			// substrings throw for early indexes.
			String dirStr1Temp = idxStr.substring(0, 2) + "/";
			String dirStr2Temp = idxStr.substring(2, 4) + "/";
			
			log.debug("dirStr : " + dirStr1Temp + dirStr2Temp);
			
			// Folders are only created when a prefix differs from the previous index's; dir
			// carries over between iterations and is the folder the image is written to.
			if(!dirStr1Temp.equals(dirStr1)) {
				dir = new File(new URI("file:///"+imageSaveDir+"/"+dirStr1Temp));
			    
				dir.mkdir();		    
			}
			dirStr1 = dirStr1Temp;
			
			if(!dirStr2Temp.equals(dirStr2)) {
				dir = new File(new URI("file:///"+imageSaveDir+"/"+dirStr1+dirStr2Temp));
			    dir.mkdir();		    
			}
			dirStr2 = dirStr2Temp;
	
			String idxImgStr = CaptchaService.getCaptcha(idxStr, imageCharLength);

			BufferedImage bufferedImage = kaptchaProducer.createImage(idxImgStr);

			File imageFile = new File(dir, getFileName(idxStr));
			
			// return an image as a jpeg.
			ImageIO.write(bufferedImage, getFileExt(), imageFile);

			idx++;
		}

		sw.stop();
		log.debug("Execute : " + sw.toString());
		
		return true;
	}
	
	/**
	 * Unlike CaptchaService.getCaptcha, this hashes only the last length characters and keeps the
	 * whole digest, and BigInteger drops leading zero digits; null or too-short input gives null.
	 */
	public String getText(String timestamp, int length) {

		String result = null;
		
		if(timestamp != null) {
			try {
				if(timestamp.length() >= length) {
					
					timestamp = timestamp.substring(timestamp.length() - length, timestamp.length());
					
					log.debug("timestamp : " + timestamp);
					

					MessageDigest md = MessageDigest.getInstance("MD5");
					md.update(timestamp.getBytes());
					String idxImgStr = new BigInteger(1, md.digest()).toString(16);

					idxImgStr = idxImgStr.toUpperCase().replaceAll("0", "X").replaceAll("O", "Y").replaceAll("I", "Z");
					
					log.debug("idxImgStr : " + idxImgStr);

					result = idxImgStr;
				}
			} catch(Exception e) {
			}
		}
		
		return result;
	}
	
	/**
	 * With the default length 0 this yields just .jpg; shorter or null input gives null.
	 */
	public String getFileName(String timestamp) {

		int length = NumberUtils.toInt(props.getProperty("imageCharLength", "0"));
		
		if(timestamp != null && timestamp.length() >= length) {
			return timestamp.substring(timestamp.length() - length, timestamp.length()) + "." + getFileExt();
		} else {
			return null;
		}
	}
	
	public String getFileExt() {
		return "jpg";
	}	
	
	/**
	 * 165 random bits in base 36, at most 32 characters.
	 */
	public String getToken() {
		return new BigInteger(165, RANDOM).toString(36).toUpperCase();
	}
	
	/**
	 * Children go first because File.delete fails on a non-empty directory; failures are not
	 * reported.
	 */
	private static void deleteDir(File file) {
		File[] children = file.listFiles();
		if(children != null) {
			for(File child : children) {
				deleteDir(child);
			}
		}
		file.delete();
	}
}
