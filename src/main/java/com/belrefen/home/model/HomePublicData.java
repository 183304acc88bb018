/*
 * Response wrapper: a code, a message and a HomeData payload.
 */
package com.belrefen.home.model;

import java.io.Serializable;

public class HomePublicData  implements Serializable {

	public int code;
	public String message;
	public HomeData data;

}
