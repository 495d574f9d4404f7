/*
 * Issues captcha challenges: generateCaptchaKey stores Kaptcha-generated text under a random key,
 * generateCaptchaImage renders the stored text for that key, and validateCaptcha checks a
 * submitted answer against it. Stored pairs live in two bounded maps used in rotation, so older
 * keys drop out without any timestamps. afterPropertiesSet must run before any text or image is
 * produced, because it builds the producer; Spring calls it for an InitializingBean.
 */
package com.dranolor.core.utils;

import com.google.code.kaptcha.impl.DefaultKaptcha;
import com.google.code.kaptcha.util.Config;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;
import java.util.Properties;

import org.springframework.beans.factory.InitializingBean;

public class CaptchaImageUtil implements InitializingBean {
	
	private static String range  = "0123456789abcdefghijklmnopqrstuvwxyz";
	
	private static final SecureRandom random = new SecureRandom();
	
	private DefaultKaptcha producer;
	private Map<String,String> captchaMap = new HashMap<String,String>();
	private Map<String,String> captchaMap2 = new HashMap<String,String>(); 
	
	private static int maxMapCount=100;
	private int currentMap = 1;
	
	public void afterPropertiesSet() throws Exception {
		producer = new DefaultKaptcha();
		// Empty Properties leave every Kaptcha setting at its library default.
		producer.setConfig(new Config(new Properties()));
	}
	
	/**
	 * Eight draws from the 36-character alphabet give 36^8 possible keys, and SecureRandom makes
	 * them hard to predict.
	 */
	public static synchronized String getRandomString(){
		StringBuffer s = new StringBuffer();		
		for (int i = 0; i < 8; i++){
			s.append(range.charAt(random.nextInt(range.length())));
		}
		return s.toString();
	}
	
	/**
	 * Writes go to the active map. Once it holds more than maxMapCount entries (101), the other
	 * map is cleared and becomes active. A key therefore stays available for at least 101 later
	 * insertions.
	 */
	private synchronized void addItem(String key,String val){
		if(currentMap==1){
			captchaMap.put(key, val);
			if(captchaMap.size()>maxMapCount){
				currentMap = 2;
				captchaMap2.clear();
			}
		}else{
			captchaMap2.put(key, val);
			if(captchaMap2.size()>maxMapCount){
				currentMap = 1;
				captchaMap.clear();
			}
		}
	}
	
	
	/**
	 * Checks the active map first, then the previous one, which still holds the older generation
	 * of keys.
	 */
	private synchronized String getValueByKey(String key){
		String  text=null;
		if(currentMap==1){
			text = captchaMap.get(key);
			if(text==null){
				text = captchaMap2.get(key);
			}
		}else{
			text = captchaMap2.get(key);
			if(text==null){
				text = captchaMap.get(key);
			}
		}
		return text;
	}
	
	public String generateCaptchaKey(){
		String key = getRandomString();
		String value = getCaptchaText();
		addItem(key,value);
		return key;
	}

	private String getCaptchaText() {
		return producer.createText();
	}
	
	public BufferedImage generateCaptchaImage(String captchaKey)
			throws Exception {
		String text = getValueByKey(captchaKey);
		if (text == null) {
			throw new Exception("Captch key '" + captchaKey + "' not found!");
		}
		return producer.createImage(text);
	}

	public synchronized void removeCaptcha(String captchaKey) {
		captchaMap.remove(captchaKey);
		captchaMap2.remove(captchaKey);
	}

	/**
	 * A wrong answer returns false but keeps the key so it can be retried. A match removes the key
	 * from both maps, so each key validates only once.
	 */
	public synchronized boolean validateCaptcha(String captchaKey,String captchaValue) throws Exception{
		String text = getValueByKey(captchaKey);
		if (text == null) {
			throw new Exception("Captch key '" + captchaKey + "' not found!");
		}
		if (text.equals(captchaValue)){
			captchaMap.remove(captchaKey);
			captchaMap2.remove(captchaKey);
			return true;
		}
		return false;
	}
}
