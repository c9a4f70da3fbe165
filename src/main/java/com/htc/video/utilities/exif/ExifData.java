/*
 * Holds parsed EXIF content: a byte order, up to five IFDs indexed by id, an optional thumbnail
 * and a list of strips. Tags are filed through addTag, then addTagToIfd, then getOrCreateIfd,
 * which creates an IFD the first time its id is used. equals compares byte order, thumbnail bytes,
 * each strip in order and each IFD slot.
 */
package com.htc.video.utilities.exif;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ExifData {
	private static final byte[] jisPrefix = {74, 73, 83, 0, 0, 0, 0, 0};
	private static final byte[] unicodePrefix = {85, 78, 73, 67, 79, 68, 69, 0};
	private static final byte[] asciiPrefix = {65, 83, 67, 73, 73, 0, 0, 0};
	private final ByteOrder byteOrder;
	/**
	 * Slots stay null until getOrCreateIfd or setIfd fills them.
	 */
	private final IfdData[] ifds = new IfdData[5];
	private byte[] thumbnail;
	private ArrayList<byte[]> stripData = new ArrayList();

	protected ExifTag addTag(ExifTag tag) {
		// The tag's own getIfd picks the target IFD; a null tag yields null.
		return tag != null?this.addTagToIfd(tag, tag.getIfd()):null;
	}

	protected ExifTag addTagToIfd(ExifTag tag, int ifdId) {
		// A null tag or invalid id returns null without creating an IFD.
		return tag != null && ExifTag.isValidIfd(ifdId)?this.getOrCreateIfd(ifdId).setTag(tag):null;
	}

	protected void setIfd(IfdData ifd) {
		// Overwrites any IFD already stored under the same id.
		this.ifds[ifd.getId()] = ifd;
	}

	protected void setIfdOffset(short offset, int ifdId) {
		IfdData ifd = this.ifds[ifdId];
		// No-op when no IFD exists yet for the id.
		if(ifd != null) {
			ifd.setOffsetToNextIfd(offset);
		}

	}

	protected byte[] getThumbnail() {
		return this.thumbnail;
	}

	protected byte[] getStrip(int index) {
		return this.stripData.get(index);
	}

	protected IfdData getIfd(int ifdId) {
		return ExifTag.isValidIfd(ifdId)?this.ifds[ifdId]:null;
	}

	protected boolean hasThumbnail() {
		return this.thumbnail != null;
	}

	protected int getStripCount() {
		return this.stripData.size();
	}

	protected IfdData getOrCreateIfd(int ifdId) {
		// No isValidIfd check here; addTagToIfd validates before calling.
		IfdData ifd = this.ifds[ifdId];
		if(ifd == null) {
			ifd = new IfdData(ifdId);
			this.ifds[ifdId] = ifd;
		}

		return ifd;
	}

	protected boolean hasStrips() {
		return this.stripData.size() != 0;
	}

	ExifData(ByteOrder byteOrder) {
		this.byteOrder = byteOrder;
	}

	protected ByteOrder getByteOrder() {
		return this.byteOrder;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		} else if(obj != null && obj instanceof ExifData) {
			ExifData data = (ExifData)obj;
			// ByteOrder has only two constant instances, so a reference comparison is enough.
			if(data.byteOrder != this.byteOrder || data.stripData.size() != this.stripData.size() || !Arrays.equals(data.thumbnail, this.thumbnail)) {
				return false;
			} else {
				for(int i = 0; i < this.stripData.size(); ++i) {
					if(!Arrays.equals(data.stripData.get(i), this.stripData.get(i))) {
						return false;
					}
				}

				for(int i = 0; i < 5; ++i) {
					IfdData ifd1 = data.getIfd(i);
					IfdData ifd2 = this.getIfd(i);
					// Same reference, including both null, passes; otherwise ifd1 must be non-null
					// and equal ifd2.
					if(ifd1 != ifd2 && (ifd1 == null || !ifd1.equals(ifd2))) {
						return false;
					}
				}

				return true;
			}
		} else {
			return false;
		}
	}

	protected List<ExifTag> getAllTags() {
		ArrayList tags = new ArrayList();

		for(IfdData ifd : this.ifds) {
			if(ifd != null) {
				ExifTag[] ifdTags = ifd.getAllTags();
				if(ifdTags != null) {
					for(ExifTag tag : ifdTags) {
						tags.add(tag);
					}
				}
			}
		}

		// Returns null instead of an empty list when no IFD holds tags, so callers must
		// null-check.
		return tags.size() == 0?null:tags;
	}
}
