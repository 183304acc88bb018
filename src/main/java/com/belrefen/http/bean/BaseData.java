/*
 * Declares an empty type with no fields, methods or superclass beyond Object.
 */
package com.belrefen.http.bean;

public class BaseData {
}
