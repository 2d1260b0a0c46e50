/*
 * Implements IDecode for server replies; GetUMShareDAO applies it when GlobalVariable.IsGzipDecode
 * is set.
 */
package com.android.ugshoujibao.global;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

/*
 * 服务器返回数据解码：Base64 -> gzip 解压 -> UTF-8 文本，失败时返回 null
 * */
public class GZIPDecode implements IDecode {
	@Override
	public String Decode(String encode_text) {
		if (encode_text == null)
			return null;
		try{
			// trim drops surrounding whitespace before Base64 decoding. Data that is not gzip
			// makes GZIPInputStream throw, which ends in the catch and returns null.
			GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(encode_text.trim(), Base64.DEFAULT)));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = gis.read(buffer)) != -1)
				bos.write(buffer, 0, len);
			gis.close();
			// Bytes are collected first and converted once, so multibyte UTF-8 characters split
			// across reads stay intact.
			return bos.toString("UTF-8");
		}
		catch(Exception ex){
			LogUtils.Log_w("GZIP解码出现异常:" + ex.getMessage());
			return null;
		}
	}
}
