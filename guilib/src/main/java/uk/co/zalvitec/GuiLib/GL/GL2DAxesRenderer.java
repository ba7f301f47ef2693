/*
 * Draws plot axes in a unit square, with the y axis from 0 to 1 and the x axis at a height the
 * caller gives, plus tick marks, optional light grey grid lines, tick labels and titles.
 * drawAxesAndGrid is the entry point. It captures the current projection, viewport and modelview
 * state into shared buffers, draws the two axis lines, then runs one x and one y tick helper,
 * chosen by whichever setUseFixed setter was last called for each axis. Each helper emits GL line
 * pairs and uses gluProject with the captured matrices to turn tick ends into window positions for
 * TextRender labels. All labels are drawn afterwards in one pass of the text renderer, so
 * initialise must run before any drawing to create that renderer and record its pixel size.
 */
package uk.co.zalvitec.GuiLib.GL;

import com.sun.opengl.util.j2d.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.nio.DoubleBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import uk.co.zalvitec.GuiLib.TextRender;

public class GL2DAxesRenderer
{
	private static final GLU sGLU = new GLU();
	private        final boolean mXGridLines;
	private        final boolean mYGridLines;
	private        final boolean mBins;
	private               String mYFormatString = "%.3g";
	private               String mXFormatString = "%.3g";
	private               double mBorder;
	private               int    mPixelWidth;
	private               int    mPixelHeight;
	/**
	 * When true, x ticks, their labels and the x title sit along y = 0 instead of on the x axis
	 * line.
	 */
	private               boolean mDrawXAxisTicksAtBottom;
	/**
	 * These buffers are filled by drawAxesAndGrid and read by every gluProject call in the tick
	 * helpers; mWinPos receives each projected window position, with x at index 0 and y at index
	 * 1.
	 */
	private        final DoubleBuffer mModelViewMatrix;
	private        final DoubleBuffer mWinPos;
	private        final DoubleBuffer mProjectionMatrix;
	private        final IntBuffer    mViewport;

	/**
	 * Tick drawing for an axis stays off until one of its setUseFixed setters turns it on; the
	 * spacing settings below are read only by the adaptive spacing helpers.
	 */
	private boolean mXTicks = false;
	private boolean mYTicks = false;
	private int     mNumTicksX = 10;
	private int     mNumTicksY = 10;
	private boolean mUseSetTickSpacingX = false;
	private double  mTickSpacingMinimumX = 0.1;
	private double  mTickSpacingMultiplierX = 10.;
	private int     mMinTicksX = 5;
	private int     mMaxTicksX = 10;
	private boolean mUseSetTickSpacingY = false;
	private double  mTickSpacingMinimumY = 0.1;
	private double  mTickSpacingMultiplierY = 10.;
	private int     mMinTicksY = 5;
	private int     mMaxTicksY = 10;

	private TextRenderer mTextRenderer;

	public GL2DAxesRenderer(boolean pXGridLines, boolean pYGridLines, boolean pBins)
	{
		mXGridLines = pXGridLines;
		mYGridLines = pYGridLines;
		mBins = pBins;
		mModelViewMatrix = DoubleBuffer.allocate(16);
		mWinPos = DoubleBuffer.allocate(3);
		mProjectionMatrix = DoubleBuffer.allocate(16);
		mViewport = IntBuffer.allocate(16);
	}

	public void setBorder(final double pBorder)
	{
		mBorder = pBorder;
	}

	public void setDrawXAxisTicksAtBottom(final boolean pDrawXAxisTicksAtBottom)
	{
		mDrawXAxisTicksAtBottom = pDrawXAxisTicksAtBottom;
	}

	/**
	 * Any earlier text renderer is disposed so this can be called again on resize; the width and
	 * height become the pixel space that label window coordinates are drawn in.
	 */
	public void initialise(int pPixelWidth, int pPixelHeight)
	{
		if (mTextRenderer != null)
		{
			mTextRenderer.dispose();
			mTextRenderer = null;
		}
		mPixelWidth = pPixelWidth;
		mPixelHeight = pPixelHeight;

		mTextRenderer = new TextRenderer(new Font("Monospaced", Font.PLAIN, 11));
	}

	public void setFormatStringX(final String pXFormatString)
	{
		mXFormatString = pXFormatString;
	}

	public void setFormatStringY(final String pYFormatString)
	{
		mYFormatString = pYFormatString;
	}

	/**
	 * Splits the x range into pNumXTicks equal steps, giving pNumXTicks + 1 tick positions.
	 */
	public void setUseFixedNumTicksX(final int pNumXTicks)
	{
		mXTicks         = true;
		mUseSetTickSpacingX = false;
		mNumTicksX      = pNumXTicks;
	}

	/**
	 * Spacing starts at pMinSpacing and is rescaled until the tick count falls between pMinTicks
	 * and pMaxTicks; drawXTicksEvery does the search.
	 */
	public void setUseFixedTickSpacingX(double pMinSpacing,
	                                    double pTickSpacingMultiplier,
	                                    int pMinTicks,
	                                    int pMaxTicks)
	{
		mXTicks                 = true;
		mUseSetTickSpacingX     = true;
		mTickSpacingMinimumX    = pMinSpacing;
		mTickSpacingMultiplierX = pTickSpacingMultiplier;
		mMinTicksX              = pMinTicks;
		mMaxTicksX              = pMaxTicks;
	}

	public void setUseFixedNumTicksY(final int pNumYTicks)
	{
		mYTicks             = true;
		mUseSetTickSpacingY = false;
		mNumTicksY          = pNumYTicks;
	}

	public void setUseFixedTickSpacingY(double pMinSpacing,
	                                    double pTickSpacingMultiplier,
	                                    int pMinTicks,
	                                    int pMaxTicks)
	{
		mYTicks                 = true;
		mUseSetTickSpacingY     = true;
		mTickSpacingMinimumY    = pMinSpacing;
		mTickSpacingMultiplierY = pTickSpacingMultiplier;
		mMinTicksY              = pMinTicks;
		mMaxTicksY              = pMaxTicks;
	}

	private void drawXTicksEvery(GL pGL,
	                             double pMinDataYVal,
	                             double pMinDataXVal,
	                             double pDataXRange,
	                             double pXAxisTicksAndLabelsYPos,
	                             List<TextRender> pLabels)
	{
		// The spacing search shrinks by tens while there are too few ticks, grows by the
		// multiplier while there are too many, then halves while there are still too few. With
		// range 2, minimum 0.1, multiplier 10 and limits 5 to 10, the first count of 20 is too
		// many, so spacing becomes 1 (2 ticks), and halving then gives 0.5 and 0.25, which is 8
		// ticks.
		double aTickSpace = mTickSpacingMinimumX;
		// One budget is shared by all three loops; when its 100 steps run out, for example on a
		// zero range that never reaches the limits, the minimum spacing is used instead.
		int aFailCount = 100;
		int aNumTicks = (int)(pDataXRange / aTickSpace);
		try
		{
			while (aNumTicks < mMinTicksX)
			{
				aTickSpace /= 10;
				aNumTicks = (int)(pDataXRange / aTickSpace);
				if (--aFailCount <= 0)
				{
					throw new IllegalStateException();
				}
			}
			while (aNumTicks > mMaxTicksX)
			{
				aTickSpace *= mTickSpacingMultiplierX;
				aNumTicks = (int)(pDataXRange / aTickSpace);
				if (--aFailCount <= 0)
				{
					throw new IllegalStateException();
				}
			}
			// A zero count would leave the doubling loop below unchanged on every pass, so it is
			// raised to 1 first.
			if (aNumTicks == 0)
			{
				aNumTicks = 1;
			}
			while (aNumTicks < mMinTicksX)
			{
				aNumTicks *= 2.;
				aTickSpace /= 2.;
				if (--aFailCount <= 0)
				{
					throw new IllegalStateException();
				}
			}
		}
		catch (IllegalStateException pE)
		{
			aTickSpace = mTickSpacingMinimumX;
		}
		aNumTicks = (int)(pDataXRange / aTickSpace);
		// This is the data distance from the range start to the first multiple of the spacing,
		// kept in [0, spacing) so ticks land on round values. With min -0.25 and spacing 0.1 it is
		// about 0.05, giving ticks at -0.2, -0.1, 0 and so on; with min 0.25 the remainder -0.05
		// becomes 0.05, giving 0.3, 0.4 and on.
		double aZeroAlignOffset = (0 - pMinDataXVal) % aTickSpace;
		if (aZeroAlignOffset < 0)
		{
			aZeroAlignOffset += aTickSpace;
		}
		aNumTicks = (int)((pDataXRange - aZeroAlignOffset) / aTickSpace);
		List<Double> aTickPositions = new ArrayList<Double>();
		for (int i=0; i <= aNumTicks; i++)
		{
			// Dividing the data offset from the range start by the range gives a 0 to 1 fraction
			// along the x axis.
			double aTickPos = (aZeroAlignOffset + (i * aTickSpace)) / pDataXRange;
			aTickPositions.add(aTickPos);
		}
		boolean aFirst = true;
		pGL.glBegin(GL.GL_LINES);
		double aTickOffset = 0.;
		for (Double d : aTickPositions)
		{
			double aTickPos = d;
			// When y data goes below zero the first position is dropped and every later tick can
			// get a grid line; otherwise the first tick is drawn without one.
			if (aFirst && pMinDataYVal < 0.0)
			{
				aFirst = false;
				continue;
			}
			double aTickXPosition = aTickPos + aTickOffset;
			pGL.glColor3f(0, 0, 0);
			// Each vertex pair is one GL_LINES segment: a tick 0.025 tall hanging below the label
			// height, then optionally a full-height grid line at z -0.2.
			pGL.glVertex3d(aTickXPosition, pXAxisTicksAndLabelsYPos, -0.1);
			pGL.glVertex3d(aTickXPosition, pXAxisTicksAndLabelsYPos -0.025, -0.1);
			if (mXGridLines && !aFirst)
			{
				pGL.glColor3f(0.9f, 0.9f, 0.9f);
				pGL.glVertex3d(aTickXPosition, 0, -0.2);
				pGL.glVertex3d(aTickXPosition, 1, -0.2);
			}
			mWinPos.clear();
			// The lower end of the tick is projected and the label's top centre is anchored there,
			// so the text hangs under the tick.
			sGLU.gluProject(aTickXPosition, pXAxisTicksAndLabelsYPos -0.025, 0.0, mModelViewMatrix, mProjectionMatrix, mViewport, mWinPos);
			pLabels.add(new TextRender(formatDoubleAsString(pMinDataXVal + aTickPos * pDataXRange, mXFormatString), (float) mWinPos.get(0), (float) mWinPos.get(1), Color.GRAY, TextRender.TextRenderSourcePos.TOP_CENTER));
			aFirst = false;
		}
		pGL.glEnd();
	}

	private void drawYTicksEvery(GL pGL,
	                             double pMinDataYVal,
	                             double pMaxDataYVal,
	                             double pYScale,
	                             double pXAxisYPos,
	                             List<TextRender> pLabels)
	{
		int aFailCount = 100;
		double aTickSpace = mTickSpacingMinimumY;
		double aDataYRange = pMaxDataYVal - pMinDataYVal;
		// This is the same spacing search as for x, using the y limits and multiplier, but with no
		// guard for a zero count.
		int aNumTicks = (int)(aDataYRange / aTickSpace);
		try
		{
			while (aNumTicks < mMinTicksY)
			{
				aTickSpace /= 10;
				aNumTicks = (int)(aDataYRange / aTickSpace);
				if (--aFailCount <= 0)
				{
					throw new IllegalStateException();
				}
			}
			while (aNumTicks > mMaxTicksY)
			{
				aTickSpace *= mTickSpacingMultiplierY;
				aNumTicks = (int)(aDataYRange / aTickSpace);
				if (--aFailCount <= 0)
				{
					throw new IllegalStateException();
				}
			}
			while (aNumTicks < mMinTicksY)
			{
				aNumTicks *= 2.;
				aTickSpace /= 2.;
				if (--aFailCount <= 0)
				{
					throw new IllegalStateException();
				}
			}
		}
		catch (IllegalStateException pE)
		{
			aTickSpace = mTickSpacingMinimumY;
		}
		aNumTicks = (int)(aDataYRange / aTickSpace);
		// Unlike the x case, the remainder keeps its sign, and positions below are data values
		// measured from zero rather than from the range start.
		double aZeroAlignOffset = (0 - pMinDataYVal) % aTickSpace;
		// When the minimum is a multiple of the spacing, one extra position is added because the
		// loop below starts one step low.
		if (aZeroAlignOffset == 0)
		{
			aNumTicks++;
		}
		List<Double> aTickPositions = new ArrayList<Double>();
		for (int i=0; i <= aNumTicks; i++)
		{
			// A non-negative offset starts one step below the minimum, and that first value is
			// always skipped when drawing. Trace with min -0.25, max 0.75 and spacing 0.1: the
			// offset is about 0.05, and counts -1 to 9 give values -0.3 to 0.6, each divided by
			// the range of 1.
			double aCount = (aZeroAlignOffset>=0)?i-1:i;
			// Positions are data values divided by the y range, and they are placed relative to
			// the x axis rather than the bottom of the plot.
			double aTickPos = (aZeroAlignOffset + (aCount * aTickSpace + pMinDataYVal)) / aDataYRange;
			aTickPositions.add(aTickPos);
		}
		// If the last value is more than one step short of the maximum, one more step is appended;
		// in the trace, 0.6 < 0.65 adds 0.7.
		if (aTickPositions.get(aTickPositions.size() -1) < (pMaxDataYVal - aTickSpace) / aDataYRange)
		{
			double aCount = (aZeroAlignOffset>=0)?aTickPositions.size()-1:aTickPositions.size();
			double aTickPos = (aZeroAlignOffset + (aCount * aTickSpace + pMinDataYVal)) / aDataYRange;
			aTickPositions.add(aTickPos);
		}
		boolean aFirst = true;
		pGL.glBegin(GL.GL_LINES);
		double aTickOffset = pXAxisYPos;
		for (Double d : aTickPositions)
		{
			double aTickPos = d;
			if (aFirst)
			{
				aFirst = false;
				continue;
			}
			double aTickYPosition = aTickPos + aTickOffset;
			pGL.glColor3f(0, 0, 0);
			pGL.glVertex3d(0.,     aTickYPosition, -0.1);
			pGL.glVertex3d(-0.025, aTickYPosition, -0.1);
			// The value 0 lies on the x axis itself, so it gets no grid line.
			if (mYGridLines && aTickPos != 0.)
			{
				pGL.glColor3f(0.9f, 0.9f, 0.9f);
				pGL.glVertex3d(0., aTickYPosition, -0.2);
				pGL.glVertex3d(1., aTickYPosition, -0.2);
			}
			mWinPos.clear();
			sGLU.gluProject(-0.025, aTickYPosition, 0.0, mModelViewMatrix, mProjectionMatrix, mViewport, mWinPos);
			// Since a position is value / range, the label reads as the data value when pYScale is
			// 1 / range.
			pLabels.add(new TextRender(formatDoubleAsString(aTickPos / pYScale, mYFormatString), (float) mWinPos.get(0), (float) mWinPos.get(1), Color.GRAY, TextRender.TextRenderSourcePos.CENTER_RIGHT));
			aFirst = false;
		}
		pGL.glEnd();
	}

	private void drawNumXTicks(GL pGL, double pMinDataYVal, double pMinDataXVal, double pDataXRange, double pXAxisTicksAndLabelsYPos, List<TextRender> pLabels)
	{
		pGL.glBegin(GL.GL_LINES);
		double aTickOffset = 0.;
		// Tick i sits at fraction i / N and is labelled min + (i / N) * range; with N 10, min 5
		// and range 20, tick 3 is at 0.3 and labelled 11.
		final double aTickGap = 1. / mNumTicksX;
		for (int i=0; i<=mNumTicksX; i++)
		{
			// As in the adaptive helper, tick 0 is dropped when y data goes negative and never
			// gets a grid line.
			if (i == 0 && pMinDataYVal < 0.0)
			{
				continue;
			}
			final double aTickXPosition = i*aTickGap+aTickOffset;
			pGL.glColor3f(0, 0, 0);
			pGL.glVertex3d(aTickXPosition, pXAxisTicksAndLabelsYPos, -0.1);
			pGL.glVertex3d(aTickXPosition, pXAxisTicksAndLabelsYPos -0.025, -0.1);
			if (mXGridLines && i != 0)
			{
				pGL.glColor3f(0.9f, 0.9f, 0.9f);
				pGL.glVertex3d(aTickXPosition, 0, -0.2);
				pGL.glVertex3d(aTickXPosition, 1, -0.2);
			}
			mWinPos.clear();
			sGLU.gluProject(aTickXPosition, pXAxisTicksAndLabelsYPos -0.025, 0.0, mModelViewMatrix, mProjectionMatrix, mViewport, mWinPos);
			pLabels.add(new TextRender(formatDoubleAsString(pMinDataXVal + ((double) i / mNumTicksX)*pDataXRange, mXFormatString), (float) mWinPos.get(0), (float) mWinPos.get(1), Color.GRAY, TextRender.TextRenderSourcePos.TOP_CENTER));
		}
		pGL.glEnd();
	}

	private void drawNumYTicks(GL pGL,
	                           double pMinDataYVal,
	                           double pMaxDataYVal,
	                           double pYScale,
	                           double pXAxisYPos,
	                           List<TextRender> pLabels)
	{
		pGL.glBegin(GL.GL_LINES);
		final double aYAxisTickStep = 1. / mNumTicksY;
		// Ticks step outward from the x axis by 1 / N of the axis height, as far as the scaled
		// data reaches each way. With N 10, yScale 0.25, max 2 and min -1, the step is 0.1, giving
		// 5 ticks above labelled 0.4 to 2.0 and 2 below labelled -0.4 and -0.8.
		final int aNumTicksAboveXAxis = (int) (pYScale * pMaxDataYVal / aYAxisTickStep);
		final int aNumTicksBelowXAxis = 0 - (int) (pYScale * pMinDataYVal / aYAxisTickStep);

		pGL.glColor3f(0, 0, 0);

		// The zero tick on the x axis gets a label but no grid line, and is skipped when the tick
		// count is not positive.
		if (mNumTicksY > 0)
		{
			pGL.glVertex2d(0., pXAxisYPos);
			pGL.glVertex2d(-0.025, pXAxisYPos);
			mWinPos.clear();
			sGLU.gluProject(-0.025, pXAxisYPos, 0.0, mModelViewMatrix, mProjectionMatrix, mViewport, mWinPos);
			pLabels.add(new TextRender(formatDoubleAsString(0.,mYFormatString), (float) mWinPos.get(0), (float) mWinPos.get(1), Color.GRAY, TextRender.TextRenderSourcePos.CENTER_RIGHT));
		}
		for (int i = 1; i <= aNumTicksAboveXAxis; i++)
		{
			pGL.glColor3f(0, 0, 0);
			pGL.glVertex3d(0., pXAxisYPos + (i * aYAxisTickStep), -0.1);
			pGL.glVertex3d(-0.025, pXAxisYPos + (i * aYAxisTickStep), -0.1);
			if (mYGridLines)
			{
				pGL.glColor3f(0.9f, 0.9f, 0.9f);
				pGL.glVertex3d(0., pXAxisYPos + (i * aYAxisTickStep), -0.2);
				pGL.glVertex3d(1., pXAxisYPos + (i * aYAxisTickStep), -0.2);
			}
			mWinPos.clear();
			sGLU.gluProject(-0.025, pXAxisYPos + (i * aYAxisTickStep), 0.0, mModelViewMatrix, mProjectionMatrix, mViewport, mWinPos);
			pLabels.add(new TextRender(formatDoubleAsString(i * (aYAxisTickStep / pYScale),mYFormatString), (float) mWinPos.get(0), (float) mWinPos.get(1), Color.GRAY, TextRender.TextRenderSourcePos.CENTER_RIGHT));
		}
		for (int i = 1; i <= aNumTicksBelowXAxis; i++)
		{
			pGL.glColor3f(0, 0, 0);
			pGL.glVertex2d(0., pXAxisYPos - (i * aYAxisTickStep));
			pGL.glVertex2d(-0.025, pXAxisYPos - (i * aYAxisTickStep));
			if (mYGridLines)
			{
				pGL.glColor3f(0.9f, 0.9f, 0.9f);
				pGL.glVertex3d(0., pXAxisYPos - (i * aYAxisTickStep), -0.2);
				pGL.glVertex3d(1., pXAxisYPos - (i * aYAxisTickStep), -0.2);
			}
			mWinPos.clear();
			sGLU.gluProject(-0.025, pXAxisYPos - (i * aYAxisTickStep), 0.0, mModelViewMatrix, mProjectionMatrix, mViewport, mWinPos);
			pLabels.add(new TextRender(formatDoubleAsString(0. - (i * (aYAxisTickStep / pYScale)),mYFormatString), (float) mWinPos.get(0), (float) mWinPos.get(1), Color.GRAY, TextRender.TextRenderSourcePos.CENTER_RIGHT));
		}
		pGL.glEnd();
	}

	public void drawAxesAndGrid(GL pGL,
	                            double pXAxisYPos,
	                            double pYScale,
	                            double pMinDataYVal,
	                            double pMaxDataYVal,
	                            double pMinDataXVal,
	                            double pMaxDataXVal,
	                            final String pTitle,
	                            final String pXTitle,
	                            final String pYTitle)
	{
		// Get the current projection matrix and viewport.
		pGL.glGetDoublev(GL.GL_PROJECTION_MATRIX, mProjectionMatrix);
		// These matrices, together with the modelview matrix read below, are used by every
		// gluProject call in this draw, so they are captured before any tick helper runs.
		pGL.glGetIntegerv(GL.GL_VIEWPORT, mViewport);

		// The y axis runs along x = 0 from 0 to 1, and the x axis runs across from 0 to 1 at
		// pXAxisYPos.
		pGL.glBegin(GL.GL_LINES);
		{
			//Draw axes
			pGL.glColor3d(0, 0, 0);
			//y
			pGL.glVertex2d(0., 0.);
			pGL.glVertex2d(0., 1.);
			//x
			pGL.glVertex2d(0., pXAxisYPos);
			pGL.glVertex2d(1., pXAxisYPos);
		}
		pGL.glEnd();

		//Optionally draw the x-axis ticks and labels at the bottom of the canvas
		double aXAxisTicksAndLabelsYPos = pXAxisYPos;
		if (mDrawXAxisTicksAtBottom)
		{
			aXAxisTicksAndLabelsYPos = 0.0;
		}
		final double aDataXRange = pMaxDataXVal - pMinDataXVal;

		pGL.glGetDoublev(GL.GL_MODELVIEW_MATRIX, mModelViewMatrix);
		// Labels are gathered while lines are drawn and rendered together only after all line
		// drawing is finished.
		List<TextRender> aLabels = new ArrayList<>(mNumTicksX);
		mWinPos.clear();
		// The y title goes just above the top of the y axis, the x title just right of where the x
		// ticks sit, and the main title is centred above the plot.
		sGLU.gluProject(0.0, 1.025, 0.0, mModelViewMatrix, mProjectionMatrix, mViewport, mWinPos);
		aLabels.add(new TextRender(pYTitle, (float) mWinPos.get(0), (float) mWinPos.get(1), Color.BLACK, TextRender.TextRenderSourcePos.BOTTOM_CENTER));
		mWinPos.clear();
		sGLU.gluProject(1.025, aXAxisTicksAndLabelsYPos, 0.0, mModelViewMatrix, mProjectionMatrix, mViewport, mWinPos);
		aLabels.add(new TextRender(pXTitle, (float) mWinPos.get(0), (float) mWinPos.get(1), Color.BLACK, TextRender.TextRenderSourcePos.CENTER_LEFT));
		mWinPos.clear();
		sGLU.gluProject(0.5, 1.025, 0.0, mModelViewMatrix, mProjectionMatrix, mViewport, mWinPos);
		aLabels.add(new TextRender(pTitle, (float) mWinPos.get(0), (float) mWinPos.get(1), Color.BLACK, TextRender.TextRenderSourcePos.BOTTOM_CENTER));

		//Draw ticks
		if (mXTicks)
		{
			if (mUseSetTickSpacingX)
			{
				drawXTicksEvery(pGL,
				                pMinDataYVal,
				                pMinDataXVal,
				                aDataXRange,
				                aXAxisTicksAndLabelsYPos,
				                aLabels);
			}
			else
			{
				drawNumXTicks(pGL,
				              pMinDataYVal,
				              pMinDataXVal,
				              aDataXRange,
				              aXAxisTicksAndLabelsYPos,
				              aLabels);
			}
		}
		if (mYTicks)
		{
			if (mUseSetTickSpacingY)
			{
				drawYTicksEvery(pGL,
				                pMinDataYVal,
				                pMaxDataYVal,
				                pYScale,
				                pXAxisYPos,
				                aLabels);
			}
			else
			{
				drawNumYTicks(pGL,
				              pMinDataYVal,
				              pMaxDataYVal,
				              pYScale,
				              pXAxisYPos,
				              aLabels);
			}
		}

		// Text is drawn in the pixel space given to initialise, which matches the gluProject
		// window coordinates when that size equals the viewport.
		mTextRenderer.beginRendering(mPixelWidth, mPixelHeight);
		for (int i=0; i<aLabels.size(); i++)
		{
			aLabels.get(i).draw2D(mTextRenderer);
		}
		mTextRenderer.endRendering();
	}

	public static String formatDoubleAsString(double pVal, final String pFormat)
	{
		// Values within 1e-6 of zero print as zero, so a rounding residue such as 5.55e-17 reads
		// "0.00" under "%.3g" rather than in exponent form.
		if (pVal < 0.000001 && pVal > -0.000001)
		{
			pVal = 0.0;
		}
		return String.format(pFormat, Double.valueOf(pVal));
	}
}
