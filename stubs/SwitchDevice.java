// A stand-in for the Wi-Fi wall switch, not the device: four switches, all off at the start, that
// take the 32-byte scene frames of SceneFragment.sendScene. Run: java stubs/SwitchDevice.java PORT
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SwitchDevice {
	public static void main(String[] args) throws Exception {
		DatagramSocket socket = new DatagramSocket(Integer.parseInt(args[0]), InetAddress.getLoopbackAddress());
		int switches = 0;
		byte[] b = new byte[256];
		while (true) {
			DatagramPacket packet = new DatagramPacket(b, b.length);
			socket.receive(packet);
			int n = packet.getLength(), xor = 0;
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < n; i++) {
				line.append(String.format("%02X ", b[i]));
				xor ^= i < 31 ? b[i] : 0;
			}
			String refused = n != 32 ? "not 32 bytes"
					: b[0] != (byte) 0xFA || b[1] != 8 || b[2] != 4 ? "not FA 08 04"
					: (b[3] & 0x10) == 0 ? "bit 4 of byte 3 not set"
					: b[31] != (byte) xor ? "byte 31 is not the XOR of bytes 0 to 30" : null;
			if (refused == null) {
				switches = b[3] & 0x0F;
				line.append("->");
				for (int i = 0; i < 4; i++) {
					line.append(" switch ").append(i + 1).append((switches >> i & 1) == 1 ? " on" : " off");
				}
			} else {
				line.append("-> refused: ").append(refused);
			}
			System.out.println(line);
		}
	}
}
