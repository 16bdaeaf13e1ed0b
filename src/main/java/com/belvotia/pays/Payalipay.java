package com.belvotia.pays;

/** 调取支付宝所需类 */
public class Payalipay {
}
