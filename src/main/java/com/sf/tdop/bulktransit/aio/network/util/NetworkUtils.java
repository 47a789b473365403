/*
 * Lists the host's network interfaces, keeps those that pass the physical-adapter filter, and
 * copies each into a NetworkAdapter. ethernet, wifi and phyical each call all() again and return
 * the n-th adapter of their kind in enumeration order, or null when the index is past the end.
 * defaultIfBlank builds a socket address from an explicit host, or else from the IPv4 address of
 * the wired adapter at the default index.
 */
package com.sf.tdop.bulktransit.aio.network.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringUtils;

public final class NetworkUtils {

	/**
	 * Holds values copied at enumeration time; later interface changes are not reflected.
	 */
	public static class NetworkAdapter {

		private int index;

		private String mac;

		private String name;

		private String ipv4;

		private boolean isWifi;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIpv4() {
			return ipv4;
		}

		public void setIpv4(String ipv4) {
			this.ipv4 = ipv4;
		}

		public boolean isWifi() {
			return isWifi;
		}

		public void setWifi(boolean isWifi) {
			this.isWifi = isWifi;
		}

		public String getMac() {
			return mac;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}

		@Override
		public String toString() {
			return String.format("index = %d, name = %s, mac = %s, ipv4 = %s, isWifi = %s", index, name, mac, ipv4, isWifi);
		}

	}

	public static NetworkAdapter[] all() throws SocketException {
		List<NetworkAdapter> result = new ArrayList<>();
		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
		while (networkInterfaces.hasMoreElements()) {
			NetworkInterface networkInterface = networkInterfaces.nextElement();
			if (isPhyical(networkInterface)) {
				NetworkAdapter networkAdapter = new NetworkAdapter();
				networkAdapter.setName(networkInterface.getName());
				networkAdapter.setIndex(networkInterface.getIndex());
				networkAdapter.setIpv4(ipv4(networkInterface));
				networkAdapter.setWifi(isWifi(networkInterface));
				// printHexBinary yields uppercase hex with no separators, e.g. six bytes become 12
				// characters; isPhyical has already required a non-empty hardware address.
				networkAdapter.setMac(DatatypeConverter.printHexBinary(networkInterface.getHardwareAddress()));
				result.add(networkAdapter);
			}
		}
		return result.toArray(new NetworkAdapter[0]);
	}

	public static NetworkAdapter ethernet(int index) throws SocketException {
		// The index counts only within the wired subset, so ethernet(0) is the first wired adapter
		// even when a wireless one was enumerated earlier.
		NetworkAdapter[] ethernetAdapters = Arrays.stream(all()).filter(p -> !p.isWifi()).toArray(NetworkAdapter[]::new);
		if (index < ethernetAdapters.length) {
			return ethernetAdapters[index];
		}
		return null;
	}

	public static NetworkAdapter wifi(int index) throws SocketException {
		NetworkAdapter[] wifiAdapters = Arrays.stream(all()).filter(p -> p.isWifi()).toArray(NetworkAdapter[]::new);
		if (index < wifiAdapters.length) {
			return wifiAdapters[index];
		}
		return null;
	}

	public static NetworkAdapter phyical(int index) throws SocketException {
		NetworkAdapter[] networkAdapters = all();
		if (index < networkAdapters.length) {
			return networkAdapters[index];
		}
		return null;
	}

	/**
	 * A non-blank local host takes priority over any adapter. Otherwise the address comes from the
	 * wired adapter at defaultIndex, and the result is null if there is no such adapter.
	 */
	public static SocketAddress defaultIfBlank(String local, int port, int defaultIndex) throws SocketException {

		if (StringUtils.isNotBlank(local)) {
			return new InetSocketAddress(local, port);
		}
		NetworkAdapter networkAdapter = ethernet(defaultIndex);
		if (networkAdapter != null) {
			return new InetSocketAddress(networkAdapter.getIpv4(), port);
		}
		return null;
	}

	/**
	 * Accepts an interface only if all of these hold: it is not virtual, it has a hardware address
	 * of at least one byte, its name contains "wlan" or "eth" (case-sensitive), and its display
	 * name does not contain "virtual" in any case. For example, "eth0" passes and "lo" fails.
	 */
	private static boolean isPhyical(NetworkInterface networkInterface) throws SocketException {
		return !networkInterface.isVirtual() && networkInterface.getHardwareAddress() != null && networkInterface.getHardwareAddress().length >= 1
				&& StringUtils.containsAny(networkInterface.getName(), "wlan", "eth") && !StringUtils.containsIgnoreCase(networkInterface.getDisplayName(), "virtual");
	}

	/**
	 * Decided only by the display name, so an interface named "wlan0" whose display name lacks
	 * "Wireless" is treated as wired.
	 */
	private static boolean isWifi(NetworkInterface networkInterface) {
		return StringUtils.containsIgnoreCase(networkInterface.getDisplayName(), "Wireless");
	}

	private static String ipv4(NetworkInterface networkInterface) {
		Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
		while (inetAddresses.hasMoreElements()) {
			InetAddress inetAddress = inetAddresses.nextElement();
			// Returns the first non-loopback IPv4 address in enumeration order; the colon check
			// rejects any address text in IPv6 form.
			if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress() && inetAddress.getHostAddress() != null && inetAddress.getHostAddress().indexOf(':') == -1) {
				return inetAddress.getHostAddress();
			}
		}
		// Returns an empty string, not null, when no address qualifies.
		return "";
	}
}
