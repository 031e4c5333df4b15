/*
 * Slides one image horizontally between a start and an end x and draws it at a fixed height. A
 * caller sets isMoving and chooses the direction with isGoToEnd, and each update call then steps
 * posX toward that target.
 */
package com.selrador.layer;

import com.selrador.common.Var;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class card {
	Image image;
	public int posX;
	public int posStartX;
	public int posEndX;
	public boolean isMoving=false;
	public boolean isGoToEnd=true;
	public boolean isStop=false;

	public card(Image img, int startX, int endX) {
		this.image = img;
		this.posX = startX;
		posStartX=startX;
		this.posEndX = endX;
	}

	public void clearRes() {
		if (this.image != null) {
			this.image.dispose();
		}
		this.image = null;
	}

	/**
	 * posX moves to Var.lerp's value with factor 0.2, cut to int. Once a step would move it less
	 * than one pixel, posX snaps onto the target and sets isStop, which nothing here clears.
	 */
	public void update() {
		if (isMoving) {
			if (isGoToEnd) {
				float nextPos = Var.lerp(posX, posEndX, 0.2f);
				if (Math.abs(posX - nextPos) < 1) {
					isMoving = false;
					posX = posEndX;
					isStop=true;
				} else {
					isMoving = true;
					posX = (int) nextPos;
				}
			} else {
				float nextPos = Var.lerp(posX, posStartX, 0.2f);
				if (Math.abs(posX - nextPos) < 1) {
					isMoving = false;
					posX = posStartX;
					isStop=true;
				} else {
					isMoving = true;
					posX = (int) nextPos;
				}
			}
		}
	}

	public void render(Graphics g) {
		g.drawImage(this.image, this.posX, 141.0F, 0);

	}

}
