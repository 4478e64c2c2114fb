/*
 * Picks the ModelPart field of a PlayerModel that matches each ModelAttachment value. The when has
 * no else branch, so a new ModelAttachment value stops this from compiling until it is given its
 * own field here.
 */
package gg.fenredex.mod.client.utils

import gg.fenredex.mod.client.cosmetics.ModelAttachment
import net.minecraft.client.model.PlayerModel
import net.minecraft.client.model.geom.ModelPart
import net.minecraft.world.entity.player.Player

inline fun <T : Player> PlayerModel<T>.getModelPart(attachment: ModelAttachment): ModelPart {
    return when (attachment) {
        ModelAttachment.HEAD -> f_102808_
        ModelAttachment.BODY -> f_102810_
        ModelAttachment.LEFT_ARM -> f_102812_
        ModelAttachment.RIGHT_ARM -> f_102811_
        ModelAttachment.LEFT_LEG -> f_102814_
        ModelAttachment.RIGHT_LEG -> f_102813_
    }
}
