/*
 * Parses a raw payment result of semicolon-separated key={value} parts and keeps only
 * resultStatus, so resultStatus={9000};memo={} gives 9000 and null input leaves it null.
 */
package com.belvotia.pays;

/**
 * 支付宝的支付结果，格式为 resultStatus={9000};memo={...};result={...}
 */
public class Result {

	public String resultStatus;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}
}
