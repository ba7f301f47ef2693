/*
 * Holds one piece of text with its position, scale, colour and anchor, and draws it with a JOGL
 * TextRenderer. draw3D places the string at x, y, z with the scale and ignores the anchor. draw2D
 * ignores z and scale and shifts the integer position by the measured text bounds so that the
 * chosen anchor lands on x, y.
 */
package uk.co.zalvitec.GuiLib;

import com.sun.opengl.util.j2d.TextRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class TextRender 
{
	public static enum TextRenderSourcePos
	{
		BOTTOM_LEFT, CENTER_LEFT, TOP_LEFT, 
		BOTTOM_CENTER, CENTER_CENTER, TOP_CENTER,
		BOTTOM_RIGHT, CENTER_RIGHT, TOP_RIGHT
	};
	private final String mString;
	private final float mX;
	private final float mY;
	private final float mZ;
	private final float mScale;
	private final Color mColour;
	private final TextRenderSourcePos mSourcePos;
	
	public TextRender(String pString, float pX, float pY, float pZ, float pScale, Color pColour, TextRenderSourcePos pSourcePos)
	{
		mString = pString;
		mX = pX;
		mY = pY;
		mZ = pZ;
		mScale = pScale;
		mColour = pColour;
		mSourcePos = pSourcePos;
	}
	
	public TextRender(String pString, float pX, float pY, Color pColour, TextRenderSourcePos pSourcePos)
	{
		// Defaults z to 0 and scale to 1.
		this(pString, pX, pY, 0.0f, 1.0f, pColour, pSourcePos);
	}
	
	public void drawSVG(Graphics2D g2d)
	{
		
	}
	
	public void draw3D(TextRenderer pRenderer)
	{
		pRenderer.setColor(mColour);
		pRenderer.draw3D(mString, mX, mY, mZ, mScale);
	}
	
	public void draw2D(TextRenderer pRenderer)
	{
		pRenderer.setColor(mColour);
		// We need to work out the size of the final string before displaying it, so we can place it appropriately.
		Rectangle2D aRectangle = pRenderer.getBounds(mString);
		
		// This values will be added to mX and mY before displaying, depending on the source position.
		int aXOffset = 0;
		int aYOffset = 0;
		
		// Right anchors offset x by minus the full width, centre anchors by minus half the width,
		// and left anchors not at all; the next switch does the same with the height for top and
		// centre anchors. Example: with bounds 60 by 12, CENTER_CENTER at 100, 50 draws at 70, 44.
		switch(mSourcePos)
		{
			case BOTTOM_RIGHT:
			case TOP_RIGHT:
			case CENTER_RIGHT: aXOffset = 0 - (int)aRectangle.getWidth(); break;
			case BOTTOM_CENTER:
			case TOP_CENTER:
			case CENTER_CENTER: aXOffset = 0 - (int)(aRectangle.getWidth() / 2); break;
		}
		switch(mSourcePos)
		{
			case TOP_RIGHT:
			case TOP_CENTER:
			case TOP_LEFT: aYOffset = 0 - (int)aRectangle.getHeight(); break;
			case CENTER_RIGHT: 
			case CENTER_CENTER:
			case CENTER_LEFT: aYOffset = 0 - (int)(aRectangle.getHeight() / 2); break;
		}
		
		// mX and mY are truncated to int before the offsets are added.
		pRenderer.draw(mString, (int)mX + aXOffset, (int)mY + aYOffset);
	}
}
