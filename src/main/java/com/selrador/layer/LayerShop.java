package com.selrador.layer;

public class LayerShop {
	/** The gold pack chosen in the shop: 1 one gold, 2 a bag, 3 a box. */
	public static int cur_CHARGE_TYPE;
}
