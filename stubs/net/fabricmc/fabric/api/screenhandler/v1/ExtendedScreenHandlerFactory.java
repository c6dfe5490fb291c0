/* Fabric API stand-in: a screen handler factory whose opening data the client receives. */
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_3222;
import net.minecraft.class_3908;

public interface ExtendedScreenHandlerFactory<D> extends class_3908 {
	D getScreenOpeningData(class_3222 player);
}
