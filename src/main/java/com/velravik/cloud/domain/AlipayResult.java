/*
 * Parses a payment result string into public fields. The constructor first splits the text on ";"
 * and reads resultStatus, result and memo from segments shaped like key={value}. It then splits
 * the result value on "&" and reads each key="value" pair into its own field. Any exception while
 * parsing, such as a null input or a missing result segment, is caught and printed, and every
 * field not yet set stays null.
 */
package com.velravik.cloud.domain;

public class AlipayResult {

	public String resultStatus;
	public String notify_url;
	public String memo;
	
	public String partner;
	public String seller_id;
	
	public String out_trade_no;
	public String subject;
	public String body;
	public String total_fee;
	
	public String service;
	public String payment_type;
	public String _input_charset;
	public String it_b_pay;
	
	public String success;
	
	public String sign_type;
	public String sign;
	
	public String result;
	
	public AlipayResult(String result){
		try {
			String[] result1 = result.split(";");
			for (String string : result1) {
				if (string.startsWith("resultStatus")) {
					this.resultStatus = getValue(string, "resultStatus");
				}
				if (string.startsWith("result")) {
					this.result = getValue(string, "result");
				}
				if (string.startsWith("memo")) {
					this.memo = getValue(string, "memo");
				}
			}
			
			// Runs only after the first loop. If no result segment was found, this.result is null
			// and the exception lands in the catch below.
			String[] result2 = this.result.split("&");
			for (String string : result2) {
				if (string.startsWith("partner")) {
					this.partner = getChildValue(string, "partner");
				} else if (string.startsWith("seller_id")) {
					this.seller_id = getChildValue(string, "seller_id");
				} else if(string.startsWith("out_trade_no")) {
					this.out_trade_no = getChildValue(string, "out_trade_no");
				} else if(string.startsWith("subject")) {
					this.subject = getChildValue(string, "subject");
				} else if(string.startsWith("body")) {
					this.body = getChildValue(string, "body");
				} else if(string.startsWith("total_fee")) {
					this.total_fee = getChildValue(string, "total_fee");
				} else if(string.startsWith("notify_url")) {
					this.notify_url = getChildValue(string, "notify_url");
				} else if(string.startsWith("service")) {
					this.service = getChildValue(string, "service");
				} else if(string.startsWith("payment_type")) {
					this.payment_type = getChildValue(string, "payment_type");
				} else if(string.startsWith("_input_charset")) {
					this._input_charset = getChildValue(string, "_input_charset");
				} else if(string.startsWith("it_b_pay")) {
					this.it_b_pay = getChildValue(string, "it_b_pay");
				} else if(string.startsWith("success")) {
					this.success = getChildValue(string, "success");
				} else if(string.startsWith("sign_type")) {
					this.sign_type = getChildValue(string, "sign_type");
				} else if(string.startsWith("sign")) {
					this.sign = getChildValue(string, "sign");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString() {
		return "AlipayResult [resultStatus=" + resultStatus 
				+ ", memo=" + memo
				+ 
				", partner=" + partner + ", seller_id=" + seller_id
				+ ", out_trade_no=" + out_trade_no + ", subject=" + subject
				+ ", body=" + body + ", total_fee=" + total_fee
				+ ", notify_url=" + notify_url + ", service=" + service
				+ ", payment_type=" + payment_type + ", _input_charset="
				+ _input_charset + ", it_b_pay=" + it_b_pay + ", success="
				+ success + ", sign_type=" + sign_type + ", sign=" + sign + ", result=" + result + "]";
	}

	/**
	 * Returns the text between the first "key={" and the last "}". For "memo={ok}" the start index
	 * is 6 and the end index is 7, giving "ok".
	 */
	private String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * Works like getValue but with quotes. For subject="Plan" the prefix subject=" ends at index 9
     * and the last quote sits at 13, so substring(9, 13) yields Plan.
     */
    private String getChildValue(String content, String key) {
    	String prefix = key + "=\"";
        String value = content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("\""));
        return value;
    }
}
