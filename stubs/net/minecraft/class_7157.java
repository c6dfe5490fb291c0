/* Minecraft stand-in: CommandRegistryAccess, handed to command registration. */
package net.minecraft;

public interface class_7157 {
}
