/*
 * An empty class with no fields or methods.
 */
package com.belrefen.account.bean;

public class CheckVerificationCodeBean {
}
