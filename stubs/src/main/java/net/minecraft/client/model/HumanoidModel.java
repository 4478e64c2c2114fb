// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /**
     * Each part starts as a new empty ModelPart here; Minecraft takes its parts from the root part
     * passed to the constructor.
     */
    public ModelPart f_102808_ = new ModelPart(), f_102810_ = new ModelPart(), f_102811_ = new ModelPart();
    public ModelPart f_102812_ = new ModelPart(), f_102813_ = new ModelPart(), f_102814_ = new ModelPart();
}
