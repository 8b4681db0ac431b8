package com.valmefen.fw.security.impl;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED 블록 암호 (128비트 블록, 128비트 키).
 * <p>
 * 블록 연산은 BouncyCastle 의 SEEDEngine 이 한다. 그 엔진은 라운드 키를 스스로 만들므로,
 * SeedEncRoundKey 가 채우는 키 배열에는 사용자 키 16바이트가 앞 4개 int 로 담기고
 * SeedEncrypt/SeedDecrypt 는 그 키로 엔진을 초기화한다.
 */
public class Seedx {

	public void SeedEncRoundKey(int[] pdwRoundKey, byte[] pbUserKey) {
		for (int i = 0; i < 4; i++) {
			pdwRoundKey[i] = ((pbUserKey[4 * i] & 0xff) << 24) | ((pbUserKey[4 * i + 1] & 0xff) << 16)
					| ((pbUserKey[4 * i + 2] & 0xff) << 8) | (pbUserKey[4 * i + 3] & 0xff);
		}
	}

	public void SeedEncrypt(byte[] pbData, int[] pdwRoundKey, byte[] outData) {
		process(true, pbData, pdwRoundKey, outData);
	}

	public void SeedDecrypt(byte[] pbData, int[] pdwRoundKey, byte[] outData) {
		process(false, pbData, pdwRoundKey, outData);
	}

	private static void process(boolean encrypt, byte[] in, int[] roundKey, byte[] out) {
		byte[] key = new byte[16];
		for (int i = 0; i < 16; i++) {
			key[i] = (byte) (roundKey[i / 4] >>> (24 - 8 * (i % 4)));
		}
		SEEDEngine engine = new SEEDEngine();
		engine.init(encrypt, new KeyParameter(key));
		engine.processBlock(in, 0, out, 0);
	}
}
