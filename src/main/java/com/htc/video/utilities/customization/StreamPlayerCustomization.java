/*
 * Builds the default streaming-player settings as a list of names with a parallel list of values,
 * cached in a static Settings2 shared by every instance. getDefaultSetting creates that object
 * first, then loadXmlSettings parses an operator-specific or default XML file through
 * SettingsHandler, which appends name/value pairs. After that, parseDBSettings queries a
 * customization content provider through queryCustomizationBundle and overrides or adds entries
 * with addOrUpdateSetting. The handler and parseDBSettings both write into defaultSetting, so it
 * must exist before either runs.
 */
package com.htc.video.utilities.customization;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.wrap.HtcWrapSystemProperties;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class StreamPlayerCustomization {

	private static final String TAG = "StreamPlayerCustomization";
	private static final String AUTHORITY = "customization_settings";
	private static final String NODE_DEFAULT_APN = "default_apn";
	private static final String NODE_RTSP_PROXY_IP = "default_rtsp_proxy_ip";
	private static final String NODE_RTSP_PROXY_PORT = "default_rtsp_proxy_port";
	private static final String NODE_RTSP_TIMEOUT = "rtsptimeout";
	private static final String NODE_RTP_TIMEOUT = "rtptimeout";
	private static final String NODE_RTSP_KEEPALIVE_INTERVAL = "rtspkeepaliveinterval";
	private static final String NODE_RTCP_REPORTINTERVAL = "rtcpreportinterval";
	private static final String NODE_ANDROID_ROM_VERSION = "CDMA_ROM_VERSION";
	private static final String NODE_ANDROID_ROM_VERSION_EVO = "ROM_VERSION";
	private static final String DEFAULT_ANDROID_ROM_VERSION = "0.31.651.1";
	private static final String UA_PROFILE = "ua_profile";
	private static final String RTP_RANGE_FROM = "udp_port_range_from";
	private static final String RTP_RANGE_TO = "udp_port_range_to";

	/**
	 * Static, so the settings are loaded once per process and reused by every instance that calls
	 * getDefaultSetting.
	 */
	private static Settings2 defaultSetting = null;
	private static String customizeBasePath = "file:///system/customize/MNS/";
	private Context context = null;

	public StreamPlayerCustomization(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Reads the first row's "value" blob, unmarshalls it into a Parcel and reads it back as a
	 * Bundle. It returns null when there is no context, resolver or client, when no rows exist, or
	 * when any step throws. The client is released and the cursor closed in finally on every path.
	 */
	private static Bundle queryCustomizationBundle(Context context, String category) {

		Uri categoryBundleUri = Uri.parse("content://" + AUTHORITY + "/SettingTable/" + category);
		Bundle ret = null;
		if (context == null) {
			return ret;
		}

		ContentProviderClient client = null;
		Cursor c = null;

		try {
			ContentResolver resolver = context.getContentResolver();
			if (resolver == null) return ret;

			client = resolver.acquireUnstableContentProviderClient(categoryBundleUri);
			if(client == null) {
				return null;
			}

			c = client.query(categoryBundleUri, null, null, null, null);

			if (c == null) {
				DebugLog.logWarning(TAG, "loadTellHtcCustomizeData no cursor");
			} else if (c.getCount() > 0) {
				c.moveToFirst();
				byte[] data = c.getBlob(c.getColumnIndexOrThrow("value"));
				Parcel p = Parcel.obtain();
				p.unmarshall(data, 0, data.length);
				p.setDataPosition(0);
				ret = new Bundle();
				ret.readFromParcel(p);
				p.recycle();
			}
		} catch (Exception e) {
			DebugLog.logError(TAG, "loadCustomizeData fail" + e);
		} finally {
			if(client != null) {
				client.release();
			}
			if (c != null) {
				c.close();
			}
		}
		return ret;
	}

	/**
	 * Looks up the sub-bundle stored under name in the "force_change_Browser" category. If that
	 * sub-bundle exists but has no "value" string, null is returned instead of the default.
	 */
	public static String getForceChangeBrowserValue(Context context, String name, String defaultVaule) {
		String ret = defaultVaule;
		String category = "force_change_" + "Browser";

		Bundle bundle = queryCustomizationBundle(context, category);

		if (bundle != null) {
			Bundle subBundle = bundle.getBundle(name);
			if (subBundle != null) {
				ret = subBundle.getString("value");
			}
		}
		return ret;
	}

	/**
	 * Returns the string stored under name inside the sub-bundle for subBrowerAppName in the
	 * "application_multimedia" category; a missing bundle, sub-bundle or value leaves the default.
	 */
	public static String getMultimediaSetting(Context context, String subBrowerAppName, String name, String defaultVaule) {
		String ret = defaultVaule;

		String category = "application_multimedia";

		Bundle bundle = queryCustomizationBundle(context, category);

		if (bundle != null) {
			Bundle subBrowerNameBundle = bundle.getBundle(subBrowerAppName);
			if (subBrowerNameBundle != null) {
				String value = subBrowerNameBundle.getString(name);
				if (value != null) {
					DebugLog.logDebug(TAG, "load setting (" + name + "," + value + ")");
					ret = value;
				}
			}
		}
		return ret;
	}

	private String getSystemProperty(String key, String defaultValue) {
		String value = defaultValue;
		value = HtcWrapSystemProperties.get(key, defaultValue);

		return value;
	}

	/**
	 * SAX handler that appends one name to defaultSetting at the start of each recognized item and
	 * the matching value at its end. This keeps the names and values lists index-aligned. The
	 * boolean flags record which kind of item is open, so endElement knows whether to add a value
	 * and which placeholder to substitute.
	 */
	public class SettingsHandler extends DefaultHandler {
		Boolean readingText = false;
		String currentText = null;
		private boolean inDefaultApn = false;
		private boolean inRtspProxyIp = false;
		private boolean inRtspProxyPort = false;
		private boolean inFlagG = false;
		private boolean inFlagH = false;
		private boolean inMinUdpPort = false;
		private boolean inMaxUdpPort = false;
		private boolean inKnownItem = false;
		private boolean inUaProfile = false;
		/**
		 * uaProfileDone stops later ua_profile functions from adding another wapprofile once one
		 * has been recorded. The two pending flags allow only the first matching item to get
		 * ROM-version substitution.
		 */
		private boolean uaProfileDone = false;
		private boolean cdmaVersionPending = false;
		private boolean inWapProfileValue = false;
		private boolean romVersionPending = false;

		@Override
		public void characters(char[] ch, int start, int length) {
			// All characters chunks after a start tag are joined until the element ends.
			if (readingText) {
				// SAX may deliver one text node in several chunks, so the chunks are concatenated
				// rather than replaced.
				currentText += new String(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			readingText = false;
			if (inDefaultApn) {
				inDefaultApn = false;
				defaultSetting.setName(currentText);
			} else if (inRtspProxyIp) {
				inRtspProxyIp = false;
			} else if (inRtspProxyPort) {
				inRtspProxyPort = false;
			} else if (inMinUdpPort) {
				inMinUdpPort = false;
			} else if (inMaxUdpPort) {
				inMaxUdpPort = false;
			} else if (inWapProfileValue) {
				inWapProfileValue = false;
				if (currentText.contains("%" + NODE_ANDROID_ROM_VERSION + "%")) {
					String rom_version = getSystemProperty("ro.product.version", DEFAULT_ANDROID_ROM_VERSION);
					rom_version = rom_version.replace(".", "");
					currentText = currentText.replace("%" + NODE_ANDROID_ROM_VERSION + "%", rom_version);
				}
			} else if (!inKnownItem){
				return;
			}else {
				inKnownItem = false;
				// handle receiving Android ROM version.
				if(cdmaVersionPending && currentText.contains("%"+NODE_ANDROID_ROM_VERSION+"%")) {
					cdmaVersionPending = false;
					String rom_version = getSystemProperty("ro.product.version",DEFAULT_ANDROID_ROM_VERSION);
					rom_version = rom_version.replace(".", "");
					currentText = currentText.replace("%"+NODE_ANDROID_ROM_VERSION+"%",rom_version);
				} else if(romVersionPending && currentText.contains("%"+NODE_ANDROID_ROM_VERSION_EVO+"%")) {
					romVersionPending = false;
					String rom_version = getSystemProperty("ro.build.version.release", "2.3.3");
					currentText = currentText.replace("%"+NODE_ANDROID_ROM_VERSION_EVO+"%",rom_version);
				}
			}

			// Every tracked item, including default_apn, contributes exactly one value here,
			// matching the name added in startElement.
			defaultSetting.addValue(currentText);
			currentText = "";
		}

		@Override
		public void startElement(String uri, String localName, String qName,
								Attributes attributes) {
			readingText = true;
			currentText = "";

			// A function named ua_profile arms inUaProfile, so its later item named "value" is
			// recorded under the name wapprofile.
			if (localName != null && localName.equals("function") && attributes != null) {
				String currentValue = attributes.getValue("name");
				if (currentValue != null && currentValue.equals(UA_PROFILE)) {
					if(!uaProfileDone) {
						inUaProfile = true;
					}
				}
			}

			if (localName != null && localName.equals("item") && attributes != null) {
				String currentValue = attributes.getValue("name");
				if (currentValue != null) {
					if (currentValue.equals(NODE_DEFAULT_APN)) {
						inDefaultApn = true;
						defaultSetting.addName(NODE_DEFAULT_APN);
					} else if (currentValue.equals(NODE_RTSP_PROXY_IP)) {
						inRtspProxyIp = true;
						defaultSetting.addName("rtspproxyip");
					} else if (currentValue.equals(NODE_RTSP_PROXY_PORT)) {
						inRtspProxyPort = true;
						defaultSetting.addName("rtspproxyport");
				} else if (currentValue.equals(RTP_RANGE_FROM)) {
					inMinUdpPort = true;
						defaultSetting.addName("minudpport");
				} else if (currentValue.equals(RTP_RANGE_TO)) {
					inMaxUdpPort = true;
						defaultSetting.addName("maxudpport");
					} else if (inUaProfile && currentValue.equals("value")) {
						inUaProfile = false;
						if(!uaProfileDone) {
							defaultSetting.addName("wapprofile");
							inWapProfileValue = true;
						}
					} else if (currentValue.equals("autoclose") ||
								currentValue.equals("internetwarning") ||
								currentValue.equals("minudpport") ||
								currentValue.equals("maxudpport") ||
								currentValue.equals("buffertime") ||
								currentValue.equals("rtspuseragent") ||
								currentValue.equals("wapprofile") ||
								currentValue.equals("rtspproxyip") ||
								currentValue.equals("rtspproxyport") ||
								currentValue.equals(NODE_RTSP_TIMEOUT) ||
								currentValue.equals(NODE_RTP_TIMEOUT) ||
								currentValue.equals(NODE_RTSP_KEEPALIVE_INTERVAL) ||
								currentValue.equals(NODE_RTCP_REPORTINTERVAL)) {
						// A directly named wapprofile item marks the profile as done, so any later
						// ua_profile function is skipped.
						if(currentValue.equals("wapprofile")) {
							uaProfileDone = true;
							cdmaVersionPending = true;
						} else if(currentValue.equals("rtspuseragent")) {
							romVersionPending = true;
						}
						defaultSetting.addName(currentValue);
						inKnownItem = true;
					}
				}
			}
		}
	}

	/**
	 * Holds names and values as two lists in which index i of values belongs to index i of names.
	 * The getters return the live lists.
	 */
	public static class Settings2 {

		private String name = "";
		private ArrayList<String> names = new ArrayList<String>();
		private ArrayList<String> values = new ArrayList<String>();

		public ArrayList<String> getNames() {
			return names;
		}

		public void addName(String name) {
			names.add(name);
		}

		/**
		 * Null names or values are ignored. The first entry whose name matches has its value
		 * replaced at the same index; otherwise a new pair is appended, e.g. an existing
		 * "minudpport" at index 3 gets values[3] overwritten.
		 */
		public void addOrUpdateSetting(String name, String value) {
			DebugLog.logInfo(TAG, "checknAddtoSetting(" + name + "," + value + ")");
			if (name == null || value == null)
				return;

			int idx = 0;
			boolean isNew = true;
			for (String n : names) {
				if (name.equals(n)) {
					isNew = false;
					break;
				}
				idx++;
			}

			if (isNew) {
				addName(name);
				addValue(value);
			} else {
				//update the existing value
				values.set(idx, value);
			}
		}

		public ArrayList<String> getValues() {
			return values;
		}

		public void addValue(String value) {
			values.add(value);
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Uses <customizeBasePath><gsm.operator.numeric>.xml when that file exists, e.g. "12345" gives
	 * .../MNS/12345.xml; otherwise, or on any exception, it uses default.xml. Parse errors are
	 * only logged, so whatever pairs were appended before the failure remain.
	 */
	private void loadXmlSettings() {
		String fullPath_simOperator2 = "";
		try {
			String simOperator2 = getSystemProperty("gsm.operator.numeric", "");
			fullPath_simOperator2 = customizeBasePath + simOperator2 + ".xml";
			// the base path is a file URL, so check the plain file system path
			File fullPath_simOperator2File = new File(Uri.parse(fullPath_simOperator2).getPath());
			if (fullPath_simOperator2File.exists()) {
				fullPath_simOperator2 = customizeBasePath + simOperator2 + ".xml";
			} else {
				fullPath_simOperator2 = customizeBasePath + "default.xml";
			}
		} catch (Exception e) {
			fullPath_simOperator2 = customizeBasePath + "default.xml";
		}
		InputStream isXml = null;
		try {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			SAXParser parser = parserFactory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();

			URL url = new URL(fullPath_simOperator2);
			xmlreader.setContentHandler(new SettingsHandler());

			isXml = url.openStream();
			InputSource xmlsource = new InputSource(isXml);

			xmlreader.parse(xmlsource);
		} catch (Exception e) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logWarning(TAG, "XML Pasing Excpetion = " + e);
			}
		} finally {
			try {
				if (isXml != null) {
					isXml.close();
				}
			} catch (Exception e) {
				DebugLog.logWarning(TAG, "input stream close failed");
			}
		}
	}

	/**
	 * Runs after the XML load, so provider values replace the XML ones by name.
	 */
	private void parseDBSettings() {
		DebugLog.logInfo(TAG, "parseDBSetting in");
		if (defaultSetting == null) {
			return;
		}
		String udp_type = UA_PROFILE;
		String ua_profile = null;

		// A ua_profile value from the forced browser settings becomes the wapprofile entry; null
		// means no override.
		ua_profile = getForceChangeBrowserValue(context,udp_type, null);
		if (ua_profile != null) {
			defaultSetting.addOrUpdateSetting("wapprofile", ua_profile);
		}

		String minport = "minudpport";
		String ModeAndMinUdpPort = "1024";
		// Because non-null defaults are passed, these lookups never return null. When the provider
		// has no entry, "1024", "65535" and "" for the proxy values replace whatever the XML
		// supplied.
		ModeAndMinUdpPort = getMultimediaSetting(context, "rtsp", minport, "1024");
		if (ModeAndMinUdpPort != null) {
			defaultSetting.addOrUpdateSetting(minport, ModeAndMinUdpPort);
		}

		String maxport = "maxudpport";
		String ModeAndMaxUdpPort = "65535";
		ModeAndMaxUdpPort = getMultimediaSetting(context, "rtsp", maxport, "65535");
		if (ModeAndMaxUdpPort != null) {
			defaultSetting.addOrUpdateSetting(maxport, ModeAndMaxUdpPort);
		}

		String applicationName = "HtcStreamPlayer";

		String protry_ip_nodeName = "default_rtsp_proxy_ip";
		String proxyIp = null;
		proxyIp = getMultimediaSetting(context, applicationName, protry_ip_nodeName, "");
		if (proxyIp != null) {
			defaultSetting.addOrUpdateSetting("rtspproxyip", proxyIp);
		}

		String protry_port_nodeName = "default_rtsp_proxy_port";
		String proxyPort = null;
		proxyPort = getMultimediaSetting(context, applicationName, protry_port_nodeName, "");
		if (proxyPort != null) {
			defaultSetting.addOrUpdateSetting("rtspproxyport", proxyPort);
		}

		DebugLog.logInfo(TAG, "parseDBSetting out");
	}

	/**
	 * The first call builds and caches the settings. Later calls return the same object without
	 * reloading, even from another instance with a different context.
	 */
	public Settings2 getDefaultSetting() {
		DebugLog.logInfo(TAG, "getDefaultSetting");
		if (defaultSetting == null) {
			defaultSetting = new Settings2();
			loadXmlSettings();
			parseDBSettings();
		}
		return defaultSetting;
	}
}
