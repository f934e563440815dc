/*
 * Finds lane-line segments with OpenCV in fixed rectangles of a camera Bitmap and decides from
 * them whether a line lies in a side region or the middle region. makeSureRoi runs once per frame
 * during calibration: it cuts left and right 210x150 regions, binarizes each with imageProprocess,
 * extracts segments with detectlines and merges them with linesTo1, then compares two 10-frame
 * batches and sets ROIOKSIGN when they agree. ldwCheckStart then cuts three regions from leftPtTop
 * and returns true from which regions hold a merged line. makeSureRoi must be called first,
 * because only pointInitialization, reached from it, creates leftPtTop. The threshold, ROIOKSIGN,
 * imgcounter and the running sums are shared across calls and change how later calls behave.
 */
package com.selvatec.ldw;

import android.graphics.Bitmap;

import java.util.HashMap;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;

public class XnUntil {
	// car position y
	private int CARHPOSITIONY = 520;
	// car position x
	private int CARHPOSITIONX = 640;
	// ldw binary threshold
	private int threshold = 0;
	// ldw count line number
	private int LineNumber = 0;
	// ldwROI check successful sign
	private boolean ROIOKSIGN = false;
	// l r m detect roi top-left point
	private Point leftPtTop;
	private Point middlePtTop;
	private Point rightPtTop;
	// bottom-center reference point of the roi
	private Point datumPoint;
	// the roi left-up position point
	private Point LUPOINT;
	// the roi right-down position point
	private Point RDPOINT;
	// counter the rois detect line counter
	private int LLCount;
	private int RLCount;
	private int MLCount;
	// the lineschannel
	private HashMap<String, CarLines> Lline = new HashMap<String, CarLines>();
	private HashMap<String, CarLines> Rline = new HashMap<String, CarLines>();
	private HashMap<String, CarLines> Mline = new HashMap<String, CarLines>();
	// the images counter
	int imgcounter = 0;
	// temp var
	int pxlt1 = 0;
	int pxlt2 = 0;
	int pxrt1 = 0;
	int pxrt2 = 0;
	int maxpxl = 0;
	int minpxl = 0;
	int maxpxr = 0;
	int minpxr = 0;

	int sumxl = 0;
	int avexl = 0;
	int maxxl = 0;
	int minxl = 0;
	int avexlt = 0;
	int MLC2W = 0;
	float sumkl = 0;
	float avekl = 0;
	float maxkl = 0;
	float minkl = 0;
	float sumkr = 0;
	float avekr = 0;
	float maxkr = 0;
	float minkr = 0;
	float aveklt = 0;
	float avekrt = 0;

	/**
	 * initial lidws the attribute value
	 */
	public XnUntil(Point datumPoint) {
		// The datum point decides where pointInitialization places the region top-left corners.
		this.datumPoint = datumPoint;
	}

	/**
	 * Returns true only on the frame that completes a matching second batch; every other call
	 * returns false.
	 */
	public boolean makeSureRoi(Bitmap bitmap) {
		boolean makeSureFlag = false;
		Mat imagein = new Mat();
		Utils.bitmapToMat(bitmap, imagein);

		Rect leftRoiRect;
		Rect rightRoiRect;
		pointInitialization();

		Mat frametempl = new Mat();
		Mat frametempr = new Mat();

		// Drops the previous frame's lines so linesTo1 reads only entries that detectlines writes
		// in this call.
		if (!(Lline.isEmpty())) {
			Lline.clear();
			Rline.clear();
		}

		leftRoiRect = new Rect((int) leftPtTop.x, (int) leftPtTop.y, 210, 150);
		frametempl = imagein.submat(leftRoiRect);
		rightRoiRect = new Rect((int) rightPtTop.x, (int) rightPtTop.y, 210,
				150);
		frametempr = imagein.submat(rightRoiRect);

		frametempl = imageProprocess(frametempl);
		LLCount = detectlines(frametempl, Lline, "L");
		LLCount = linesTo1(Lline, "L", LLCount);

		frametempr = imageProprocess(frametempr);
		RLCount = detectlines(frametempr, Rline, "R");
		RLCount = linesTo1(Rline, "R", RLCount);
		System.out.println("++++++++++++++++++++++" + LLCount + "--" + RLCount
				+ "--" + imgcounter);

		// Only frames with exactly one merged line on each side count toward calibration.
		if (LLCount == 1 && RLCount == 1) {
			CarLines carLinesL = Lline.get(String.valueOf(0));
			CarLines carLinesR = Rline.get(String.valueOf(0));

			// 偏移量大概，并求平均值
			if (imgcounter < 10) {
				sumxl = sumxl + carLinesL.xLeft + carLinesR.xLeft;
				sumkl = sumkl + carLinesL.slope;
				sumkr = sumkr + carLinesR.slope;
				// sumxl is zero before the first sample, so it holds exactly this frame's summed
				// xLeft here.
				if (imgcounter == 0) {
					maxxl = sumxl;
					minxl = sumxl;
					maxkl = carLinesL.slope;
					minkl = carLinesL.slope;
					maxkr = carLinesR.slope;
					minkr = carLinesR.slope;
				} else {
					if (carLinesL.xLeft + carLinesR.xLeft > maxxl) {
						maxxl = carLinesL.xLeft + carLinesR.xLeft;
					}
					if (carLinesL.xLeft + carLinesR.xLeft < minxl) {
						minxl = carLinesL.xLeft + carLinesR.xLeft;
					}
					if (carLinesL.slope > maxkl) {
						maxkl = carLinesL.slope;
					}
					if (carLinesL.slope < minkl) {
						minkl = carLinesL.slope;
					}
					if (carLinesR.slope > maxkr) {
						maxkr = carLinesR.slope;
					}
					if (carLinesR.slope < minkr) {
						minkr = carLinesR.slope;
					}
				}
				imgcounter++;
			}
			// Trimmed mean of 10 samples: drop the maximum and minimum and divide the other eight
			// by 8, e.g. xLeft sums 100..109 give (1045-109-100)/8 = 104 in integer math.
			if (imgcounter == 10) {
				// 如果去掉最大、最小值，平均值平均值
				avexl = (sumxl - maxxl - minxl) / 8;
				avekl = (sumkl - maxkl - minkl) / 8;
				avekr = (sumkr - maxkr - minkr) / 8;

				// Sums are reset, but the block below runs in this same call with imgcounter 10,
				// so the frame that closes batch one also opens batch two.
				sumxl = 0;
				sumkl = 0;
				sumkr = 0;
			}
			if (imgcounter >= 10 && imgcounter < 20) {
				sumxl = sumxl + carLinesL.xLeft + carLinesR.xLeft;
				sumkl = sumkl + carLinesL.slope;
				sumkr = sumkr + carLinesR.slope;
				// Linear interpolation of the line's x at y = LUPOINT.y, e.g. end (300,400), start
				// (200,520), LUPOINT.y 370 gives (-30)(-100)/120 + 300 = 325.
				pxlt1 = (int) ((LUPOINT.y - carLinesL.endPoint.y)
						* (carLinesL.startPoint.x - carLinesL.endPoint.x)
						/ (carLinesL.startPoint.y - carLinesL.endPoint.y) + carLinesL.endPoint.x);
				pxlt1 = Math.round(pxlt1);
				pxrt1 = (int) ((LUPOINT.y - carLinesR.endPoint.y)
						* (carLinesR.startPoint.x - carLinesR.endPoint.x)
						/ (carLinesR.startPoint.y - carLinesR.endPoint.y) + carLinesR.endPoint.x);
				pxrt1 = Math.round(pxrt1);
				pxlt2 = pxlt2 + pxlt1;
				pxrt2 = pxrt2 + pxrt1;
				// The first sample of batch two resets the extremes to this frame's values; maxxl
				// takes sumxl, which holds only this frame's sum after the reset above.
				if (imgcounter == 10) {
					maxxl = sumxl;
					minxl = sumxl;
					maxkl = carLinesL.slope;
					minkl = carLinesL.slope;
					maxkr = carLinesR.slope;
					minkr = carLinesR.slope;

					maxpxl = pxlt1;
					minpxl = pxlt1;
					maxpxr = pxrt1;
					minpxr = pxrt1;
				} else {
					if (carLinesL.xLeft + carLinesR.xLeft > maxxl) {
						maxxl = carLinesL.xLeft + carLinesR.xLeft;
					}
					if (carLinesL.xLeft + carLinesR.xLeft < minxl) {
						minxl = carLinesL.xLeft + carLinesR.xLeft;
					}
					if (carLinesL.slope > maxkl) {
						maxkl = carLinesL.slope;
					}
					if (carLinesL.slope < minkl) {
						minkl = carLinesL.slope;
					}
					if (carLinesR.slope > maxkr) {
						maxkr = carLinesR.slope;
					}
					if (carLinesR.slope < minkr) {
						minkr = carLinesR.slope;
					}
					if (pxlt1 > maxpxl) {
						maxpxl = pxlt1;
					}
					if (pxlt1 < minpxl) {
						minpxl = pxlt1;
					}
					if (pxrt1 > maxpxr) {
						maxpxr = pxrt1;
					}
					if (pxrt1 < minpxr) {
						minpxr = pxrt1;
					}
				}
				imgcounter++;
			}
			if (imgcounter == 20) {
				// 如果去掉最大、最小值，平均值平均值
				avexlt = (sumxl - maxxl - minxl) / 8;
				aveklt = (sumkl - maxkl - minkl) / 8;
				avekrt = (sumkr - maxkr - minkr) / 8;
				pxlt1 = (pxlt2 - maxpxl - minpxl) / 8;
				pxlt1 = Math.round(pxlt1);
				pxrt1 = (pxrt2 - maxpxr - minpxr) / 8;
				pxrt1 = Math.round(pxrt1);

				// Calibration succeeds when both batches agree within 0.2 on each side's slope and
				// within 50 pixels on the summed xLeft.
				if ((Math.abs(avekl - aveklt) < 0.2)
						&& (Math.abs(avekr - avekrt) < 0.2)
						&& (Math.abs(avexl - avexlt) < 50)) {
					makeSureFlag = true;
					ROIOKSIGN = true;
					// ldwCheckStart places its regions from this x, 30 pixels right of the
					// averaged crossing point; the next makeSureRoi call resets it through
					// pointInitialization.
					leftPtTop.x = pxlt1 + 30;
					imgcounter = 0;
				} else {
					imgcounter = 0;
					pxlt1 = 0;
					pxlt2 = 0;
					pxrt1 = 0;
					pxrt2 = 0;

					maxpxl = 0;
					minpxl = 0;
					maxpxr = 0;
					minpxr = 0;

					sumxl = 0;
					avexl = 0;
					maxxl = 0;
					minxl = 0;
					avexlt = 0;
					MLC2W = 0;
					sumkl = 0;
					avekl = 0;
					maxkl = 0;
					minkl = 0;
					sumkr = 0;
					avekr = 0;
					maxkr = 0;
					minkr = 0;
					aveklt = 0;
					avekrt = 0;
				}
			}
		}
		imagein.release();
		frametempl.release();
		frametempr.release();
		return makeSureFlag;
	}

	/**
	 * Cuts three 120-pixel-high regions from leftPtTop (left, a middle three times as wide, and
	 * right) and reports whether any of them holds a merged line.
	 */
	public boolean ldwCheckStart(Bitmap bitmap) {
		boolean checkFlag = false;
		Mat imagein = new Mat();
		Utils.bitmapToMat(bitmap, imagein);
		// avexl is reused here as the width unit, e.g. leftPtTop.x 345 gives 640 - 50 = 590, then
		// 590 * 0.2 = 118, so the regions are 118, 354 and 118 wide.
		avexl = (int) (640 - (leftPtTop.x - 320) * 2);
		int rh0 = (int) ((leftPtTop.x - 320) * 150 / 640);
		avexl = Math.round((int) (avexl * 0.2));
		if (!(Lline.isEmpty())) {
			Lline.clear();
			Rline.clear();
			Mline.clear();
		}

		Rect leftRoiRect;
		Rect rightRoiRect;
		Rect middleRoiRect;
		Mat frametempl = new Mat();
		Mat frametempr = new Mat();
		Mat frametempm = new Mat();
		leftRoiRect = new Rect((int) leftPtTop.x, (int) leftPtTop.y, avexl, 120);
		frametempl = imagein.submat(leftRoiRect);
		middleRoiRect = new Rect((int) (leftPtTop.x + avexl),
				(int) leftPtTop.y, avexl * 3, 120);
		frametempm = imagein.submat(middleRoiRect);
		rightRoiRect = new Rect((int) (leftPtTop.x + avexl * 4),
				(int) leftPtTop.y, avexl, 120);
		frametempr = imagein.submat(rightRoiRect);

		frametempl = imageProprocess(frametempl);
		LLCount = detectlines(frametempl, Lline, "L");
		LLCount = linesTo1(Lline, "L", LLCount);

		frametempr = imageProprocess(frametempr);
		RLCount = detectlines(frametempr, Rline, "R");
		RLCount = linesTo1(Rline, "R", RLCount);

		frametempm = imageProprocess(frametempm);
		MLCount = detectlines(frametempm, Mline, "M");
		MLCount = linesTo1(Mline, "M", MLCount);

		// True when a line is found in exactly one side region, or in either side region together
		// with the middle region.
		if (LLCount > 0 && RLCount == 0) {
			checkFlag = true;
		} else if (LLCount == 0 && RLCount > 0) {
			checkFlag = true;
		} else if ((LLCount > 0 || RLCount > 0) && MLCount > 0) {
			checkFlag = true;
		}

		if (!checkFlag) {
			// Frames with a middle line but no side line are counted; on the sixth such frame the
			// result is true when more than two middle detections have been seen.
			if (LLCount == 0 && RLCount == 0 && MLCount > 0) {
				imgcounter = imgcounter + 1;
				if (MLCount > 0) {
					MLC2W++;
				}
				if (imgcounter == 6) {
					if (MLC2W > 2) {
						checkFlag = true;
						MLC2W = 0;
					}
					imgcounter = 0;
				}
			}
		}
		imagein.release();
		frametempl.release();
		frametempr.release();
		frametempm.release();
		return checkFlag;
	}

	/**
	 * make sure the roi locate point position
	 */
	private void pointInitialization() {
		double roiTotalWidth = 640;
		double roiTotalHeight = 150;
		if (leftPtTop == null) {
			leftPtTop = new Point();
			middlePtTop = new Point();
			rightPtTop = new Point();
		}

		// left roi top-left point
		leftPtTop.x = datumPoint.x - roiTotalWidth / 2;
		leftPtTop.y = datumPoint.y - roiTotalHeight;
		// middle roi top-left point
		middlePtTop.x = datumPoint.x - roiTotalWidth / 2 + 210;
		middlePtTop.y = datumPoint.y - roiTotalHeight;
		// right roi top-left point
		rightPtTop.x = datumPoint.x - roiTotalWidth / 2 + 430;
		rightPtTop.y = datumPoint.y - roiTotalHeight;

		// LUPOINT and RDPOINT come from the fixed car position, not from datumPoint, and
		// detectlines adds LUPOINT to map region coordinates back to the image.
		LUPOINT = new Point(CARHPOSITIONX - 320, CARHPOSITIONY - 150);
		RDPOINT = new Point(CARHPOSITIONX + 320, CARHPOSITIONY);
	}

	/**
	 * binary图像处理
	 * 
	 * @param imagein
	 *            要处理的图像
	 */
	public Mat imageProprocess(Mat imagein) {
		int[] histgram = new int[256];
		long counta = 1;
		long count1 = 1;
		long countb = 1;
		long count2 = 1;
		int throholdtemp1 = 0;
		int throholdtemp2 = 0;// 磁化阈值迭代中间参数
		// Converts the region to gray in place, takes the Scharr x-derivative into 8-bit, and
		// median-filters it before building the histogram.
		Imgproc.cvtColor(imagein, imagein, Imgproc.COLOR_RGB2GRAY);
		Imgproc.Scharr(imagein, imagein, 0, 1, 0, 1, 0, Core.BORDER_DEFAULT);// 边缘
		Imgproc.medianBlur(imagein, imagein, 3);
		for (int i = 0; i < 256; i++) {
			histgram[i] = 0;
		}
		byte[] gray = new byte[imagein.height() * imagein.width() * 4];

		imagein.get(0, 0, gray);
		for (int j = 0; j < imagein.height() * imagein.width(); j++) {
			histgram[gray[j] & 0xff]++;
		}

		// iterative mean threshold, at most 10 rounds
		throholdtemp2 = 128;
		int htimes = 0;
		while (((throholdtemp2 != throholdtemp1) && (htimes < 10))) {
			throholdtemp1 = throholdtemp2;
			counta = 1;
			count1 = 1;
			countb = 1;
			count2 = 1;
			for (int i = 0; i < throholdtemp2; i++) {
				counta = counta + histgram[i] * i;
				count1 = count1 + histgram[i];
			}
			for (int j = throholdtemp2; j < 256; j++) {
				countb = countb + histgram[j] * j;
				count2 = count2 + histgram[j];
			}
			throholdtemp2 = (int) (counta / count1 + countb / count2) / 2;
			htimes++;
			// A change under 3 is treated as convergence: equalizing the two values makes the loop
			// condition false.
			if (Math.abs(throholdtemp1 - throholdtemp2) < 3) {
				throholdtemp1 = throholdtemp2;
			}
		}
		threshold = throholdtemp2;
		Imgproc.threshold(imagein, imagein, throholdtemp2, 255,
				Imgproc.THRESH_BINARY);

		for (int j = 0; j < imagein.rows(); j++) {
			for (int i = 0; i < imagein.cols(); i++) {
				if (imagein.get(j, i)[0] == 128) {
					for (int ry = 1; ry < 40; ry++) {
						if (i + ry < imagein.cols()) {
							if (imagein.get(j, i + ry)[0] == 128) {
								imagein.put(j, i + ry, 0);
							}
						}
					}
				}
			}
		}

		return imagein;
	}

	/**
	 * @return lines number
	 */
	public int detectlines(Mat imagein, HashMap<String, CarLines> linesp,
			String LMR) {

		Mat lines = new Mat();

		int ALCount = 0;
		if (threshold >= 30) {
			// Hough parameters: 1-pixel and 1-degree resolution, 25 votes, segments at least 10
			// pixels long, gaps up to 10 pixels joined.
			Imgproc.HoughLinesP(imagein, lines, 1, Math.PI / 180, 25, 10, 10);
			// Segments arrive as an N x 1 Mat, so rows() is the count.
			LineNumber = lines.rows();
			ALCount = lines.rows();

			for (int i = 0; i < LineNumber; i++) {
				double[] vec = lines.get(i, 0);
				if (vec != null) {
					double x1 = vec[0];
					double y1 = vec[1];
					double x2 = vec[2];
					double y2 = vec[3];

					// Slope is taken in region coordinates before the offset is added; a vertical
					// segment keeps 1000 as its slope.
					float lineg = 1000;

					if (Math.abs(x1 - x2) != 0) {
						lineg = (float) (y1 - y2) / (float) (x1 - x2);// 斜率
					}

					if ("L" == LMR) {
						x1 = x1 + LUPOINT.x;
						y1 = y1 + LUPOINT.y;
						x2 = x2 + LUPOINT.x;
						y2 = y2 + LUPOINT.y;
					}

					if (!ROIOKSIGN && "R" == LMR) {
						x1 = LUPOINT.x + x1 + 430;
						y1 = y1 + LUPOINT.y;
						x2 = LUPOINT.x + x2 + 430;
						y2 = y2 + LUPOINT.y;
					}

					// After calibration the right and middle offsets are 0.8 and 0.2 of the
					// 640-pixel LUPOINT-RDPOINT span, that is 512 and 128, in place of 430 and
					// 210.
					if (ROIOKSIGN && "R" == LMR) {
						x1 = LUPOINT.x
								+ x1
								+ Math.round((RDPOINT.x - LUPOINT.x) * 0.8);
						y1 = y1 + LUPOINT.y;
						x2 = LUPOINT.x
								+ x2
								+ Math.round((RDPOINT.x - LUPOINT.x) * 0.8);
						y2 = y2 + LUPOINT.y;
					}

					if (!ROIOKSIGN && "M" == LMR) {
						x1 = LUPOINT.x + x1 + 210;
						y1 = y1 + LUPOINT.y;
						x2 = LUPOINT.x + x2 + 210;
						y2 = y2 + LUPOINT.y;
					}

					if (ROIOKSIGN && "M" == LMR) {
						x1 = LUPOINT.x + x1 + Math.round((RDPOINT.x - LUPOINT.x) * 0.2);
						y1 = y1 + LUPOINT.y;
						x2 = LUPOINT.x + x2 + Math.round((RDPOINT.x - LUPOINT.x) * 0.2);
						y2 = y2 + LUPOINT.y;
					}

					Point m0 = new Point(0, 0);
					Point m1 = new Point(0, 0);

					// Extends the segment to rows CARHPOSITIONY (m0) and 400 (m1). A horizontal
					// segment leaves both points at (0,0).
					if (y1 - y2 != 0) {
						m0.y = CARHPOSITIONY;
						m0.x = x1
								+ Math.round((m0.y - y1) * (x1 - x2) / (y1 - y2));
						m1.y = 400;
						m1.x = x2
								- Math.round((y2 - m1.y) * (x1 - x2) / (y1 - y2));
						// Clamps m0.x to at most 1279 and m1.x to at least 0.
						if (m0.x > 1279) {
							m0.x = 1279;
						}
						if (m1.x < 0) {
							m1.x = 0;
						}
					}
					CarLines carLines = new CarLines();
					carLines.startPoint = m0;
					carLines.endPoint = m1;
					carLines.slope = lineg;
					// xLeft is the horizontal distance between the line's upper point (y 400) and
					// CARHPOSITIONX.
					carLines.xLeft = (int) Math.abs(m1.x - CARHPOSITIONX);
					linesp.put(String.valueOf(i), carLines);
				}
			}
		}

		return ALCount;
	}

	/**
	 * @return lines number
	 */
	public int linesTo1(HashMap<String, CarLines> linesp, String LMR,
			int ALCount) {
		int j = 0;
		Point sumStartPoint = new Point(0, 0);
		Point sumEndPoint = new Point(0, 0);
		if (ALCount >= 1) {

			j = ALCount;
			for (int i = 0; i < ALCount; i++) {
				CarLines carLines = linesp.get(String.valueOf(i));

				boolean linesFlag = false;
				// Before calibration a left line must have a slope in [-1, -0.4] and a right line
				// one in [0.4, 1]; after it the ranges widen to [-5, -0.7] and [0.7, 5].
				if (!ROIOKSIGN) {
					if ("L" == LMR
							&& (carLines.slope > -0.4 || carLines.slope < -1)) {
						linesFlag = true;
					} else if ("R" == LMR
							&& (carLines.slope < 0.4 || carLines.slope > 1)) {
						linesFlag = true;
					}
				} else {
					if ("L" == LMR
							&& (carLines.slope > -0.7 || carLines.slope < -5)) {
						linesFlag = true;
					} else if ("R" == LMR
							&& (carLines.slope < 0.7 || carLines.slope > 5)) {
						linesFlag = true;
					}
				}
				// A rejected line is zeroed, so it adds nothing to the x sums, and is removed from
				// the divisor j.
				if (linesFlag) {
					j--;
					carLines.startPoint.x = 0;
					carLines.endPoint.x = 0;
					carLines.slope = 0;
					carLines.xLeft = 0;
				}
				sumStartPoint.x += carLines.startPoint.x;
				sumEndPoint.x += carLines.endPoint.x;

				// A near-vertical middle line ends the loop at once, becomes vertical in place,
				// and the -100 marker makes the method return 1 without averaging.
				if ("M" == LMR && (carLines.slope > 10 || carLines.slope < -10)) {
					i = 100;
					j = -100;
					ALCount = 1;
					carLines.slope = 1000;
					carLines.startPoint = new Point(carLines.startPoint.x,
							CARHPOSITIONY);
					carLines.endPoint = new Point(carLines.endPoint.x, 400);
				}
			}

			if (j > 0) {
				CarLines carLines = linesp.get("0");
				// Averaged points are rebuilt on rows CARHPOSITIONY and 400, and the slope is
				// recomputed from them.
				carLines.startPoint = new Point(sumStartPoint.x / j,
						CARHPOSITIONY);
				carLines.endPoint = new Point(sumEndPoint.x / j, 400);
				// E.g. end x 300, start x 200 gives -120/100 = -1.2.
				carLines.slope = (float) (400 - CARHPOSITIONY)
						/ (float) (carLines.endPoint.x - carLines.startPoint.x);
				carLines.xLeft = Math
						.abs((int) (carLines.endPoint.x - CARHPOSITIONX));

				System.out.println("++++++++++++++++++++" + carLines.slope
						+ "--" + carLines.xLeft);
				ALCount = 1;
			} else if (j == -100) {

			} else {
				if (j <= 0) {
					ALCount = 0;
				}
			}
		}
		return ALCount;
	}

	/**
	 * One extrapolated line: startPoint on row CARHPOSITIONY, endPoint on row 400, slope as dy/dx,
	 * and xLeft as the distance of endPoint.x from CARHPOSITIONX.
	 */
	class CarLines {
		Point startPoint;
		Point endPoint;
		float slope;
		int xLeft;
	}

}
