/*
 * Stand-in for apdfviewer's native PDF renderer (com.googlecode.apdfviewer.PDF): Apache PDFBox opens
 * the document and renders its pages.
 */
package com.googlecode.apdfviewer;

import android.util.Log;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class PDF {
	private static final String TAG = "PDF";

	/** Whether the renderer is there: PDFBox comes with the app. */
	public static boolean nativeLibraryLoaded = true;

	private PDDocument document;
	private PDFRenderer renderer;

	/**
	 * Opens the file; a file that is no PDF leaves a document without pages.
	 */
	public PDF(File file) {
		try {
			document = Loader.loadPDF(file);
			renderer = new PDFRenderer(document);
		} catch (IOException e) {
			Log.e(TAG, "Cannot open " + file, e);
		}
	}

	public synchronized int getPageCount() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	/**
	 * Sets the page's size, in points, as it is shown (turned by its rotation).
	 *
	 * @return 0, or -1 when there is no such page
	 */
	public synchronized int getPageSize(int page, Size size) {
		if (page < 0 || page >= getPageCount()) {
			return -1;
		}
		PDPage pdfPage = document.getPage(page);
		boolean turned = pdfPage.getRotation() % 180 != 0;
		size.width = (int) (turned ? pdfPage.getCropBox().getHeight() : pdfPage.getCropBox().getWidth());
		size.height = (int) (turned ? pdfPage.getCropBox().getWidth() : pdfPage.getCropBox().getHeight());
		return 0;
	}

	/**
	 * Renders a part of the page on white: the rect's size in pixels, from (left, top) of the page
	 * drawn at zoom / 1000 pixels a point. The callers pass rotation 0 (the page's own).
	 *
	 * @return the ARGB pixels, row after row
	 */
	public synchronized int[] renderPage(int page, int zoom, int left, int top, int rotation, Size rect) {
		BufferedImage image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setBackground(Color.WHITE);
		graphics.clearRect(0, 0, rect.width, rect.height);
		graphics.translate(-left, -top);
		try {
			renderer.renderPageToGraphics(page, graphics, zoom / 1000f);
		} catch (IOException e) {
			Log.e(TAG, "Cannot render page " + page, e);
		} finally {
			graphics.dispose();
		}
		return image.getRGB(0, 0, rect.width, rect.height, null, 0, rect.width);
	}

	/** A width and height, in points or pixels. */
	public static class Size {
		public int width;
		public int height;

		public Size() {
		}

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
