/* Minecraft stand-in: PacketByteBuf, a growable byte buffer for payloads. */
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class class_2540 {
	private ByteBuffer buffer = ByteBuffer.allocate(256);
	private int readIndex;

	private void ensure(int bytes) {
		if (buffer.remaining() >= bytes) return;
		ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + bytes));
		buffer.flip();
		bigger.put(buffer);
		buffer = bigger;
	}

	public void writeInt(int value) {
		ensure(4);
		buffer.putInt(value);
	}

	public int readInt() {
		if (readIndex + 4 > buffer.position()) throw new IndexOutOfBoundsException("Read past the end of the packet");
		int value = buffer.getInt(readIndex);
		readIndex += 4;
		return value;
	}

	/**
	 * The length is a four-byte int here, whereas the game prefixes strings with a VarInt.
	 */
	public void writeString(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		writeInt(bytes.length);
		ensure(bytes.length);
		buffer.put(bytes);
	}

	public String readString() {
		int length = readInt();
		if (length < 0 || readIndex + length > buffer.position()) throw new IndexOutOfBoundsException("Read past the end of the packet");
		String value = new String(buffer.array(), readIndex, length, StandardCharsets.UTF_8);
		readIndex += length;
		return value;
	}

	public int readableBytes() {
		return buffer.position() - readIndex;
	}
}
