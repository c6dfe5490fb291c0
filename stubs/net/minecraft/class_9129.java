/* Minecraft stand-in: RegistryByteBuf, a packet buffer that knows the registries. */
package net.minecraft;

public class class_9129 extends class_2540 {
}
