package com.belvotia.yeepay.nonbankcard;

/** 易宝非银行卡（手机卡、游戏卡）支付 */
public class NonBankcardService {
}
