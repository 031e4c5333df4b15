package com.selrador.layer;

public class LayerEnemy {
	private static LayerEnemy instance;

	/** The bosses on the field, each null while that boss is not there. */
	public Object spriteCattle;
	public Object spriteMud;
	public Object spriteLion;

	public static LayerEnemy getInstance() {
		if (instance == null) {
			instance = new LayerEnemy();
		}
		return instance;
	}
}
