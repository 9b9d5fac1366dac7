/*
 * Checked exception that carries the message of a failed token or cloud-info request.
 */
package com.velravik.oss.exception;

/**文件下载请求异常*/
public class TokenFaileException extends Exception{

	private static final long serialVersionUID = -4416521129070062449L;

	public TokenFaileException(String message) {
		super(message);
	}
}
