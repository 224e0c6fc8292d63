package fenrolio.process.decode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL 形式でエンコードされたファイルパスをデコードします。
 */
public class ProcessCodePathDecoder {

	/**
	 * パスをデコードします（%20 などのエスケープを元の文字に戻します）。
	 */
	public String decode(String path) {
		try {
			return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return path;
		}
	}
}
