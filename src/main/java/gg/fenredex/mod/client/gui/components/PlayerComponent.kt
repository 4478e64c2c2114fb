/*
 * Renders the held LocalPlayer as a model inside the component's bounds and, when isDraggable is
 * set, lets a left-button drag turn it. The mouse handlers update the rotation fields. draw fits
 * the model to the padded bounds and builds a transform that applies those rotations around the
 * component's centre. drawEntity then sets the player's own angles to fixed values, draws through
 * InventoryScreen.m_98850_ and restores them. isRenderingPreview is true only while drawEntity
 * runs, and with no player only the children are drawn.
 */
package gg.fenredex.mod.client.gui.components

import gg.brivodor.elementa.UIComponent
import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UMatrixStack
import gg.brivodor.universal.UMinecraft
import kotlin.math.roundToInt
import net.minecraft.client.Camera
import net.minecraft.client.player.LocalPlayer
import net.minecraft.client.gui.screens.inventory.InventoryScreen

class PlayerComponent(
    private var player: LocalPlayer?,
    private val isDraggable: Boolean,
) : UIComponent() {

    private var isDragging = false

    /**
     * Vertical rotation from the front view
     */
    private var rotationVerticalFront = 0f

    /**
     * Vertical rotation from the side view
     */
    private var rotationVerticalSide = 0f

    private var rotationHorizontal = 0f

    init {
        onMouseClick { event ->
            if (isDraggable && event.mouseButton == 0) {
                isDragging = true

                // The press point seeds the first drag delta.
                lastX = event.relativeX
                lastY = event.relativeY
            }
        }.onMouseRelease {
            isDragging = false

            lastX = -1f
            lastY = -1f
        }.onMouseDrag { mouseX, mouseY, _ ->
            if (isDraggable && isDragging) {
                // Movement is scaled down by 1.5, so a 30 pixel horizontal drag adds 20 degrees of
                // yaw.
                val dx = (mouseX - lastX) / 1.5f
                val dy = ((mouseY - lastY) / 1.5f)

                rotationHorizontal += dx
                // Each step is clamped to 30 degrees before it is negated, but the total pitch has
                // no bound; dragging down gives negative values.
                rotationVerticalFront += -dy.coerceIn(-30f, 30f)

                lastX = mouseX
                lastY = mouseY
            }
        }
    }

    /**
     * These initializers run after the init block, but the handlers only read them on later mouse
     * events.
     */
    private var lastX = 0f
    private var lastY = 0f

    override fun draw(originalStack: UMatrixStack) {
        beforeDraw(originalStack)

        player?.let {
            val boundLeft = getLeft()
            val boundTop = getTop()

            var boundRight = getWidth()
            var boundBottom = getHeight()

            // Padding is 5% of each dimension; width and height shrink, x keeps the left edge, and
            // y moves up by half the height padding.
            val widthPadding = boundRight * 0.05f
            val heightPadding = boundBottom * 0.05f

            boundRight -= widthPadding
            boundBottom -= heightPadding

            val x = boundLeft
            val y = boundTop - (heightPadding / 2.0f)

            val width = boundRight

            // Scale the player to fit the padded bounds
            val boundingHeight = minOf(width * 2, boundBottom)
            // The model is treated as about twice as tall as wide: for a 100 by 300 component the
            // padded size is 95 by 285, boundingHeight is min(190, 285) = 190, and size is 99.75,
            // drawn as 100.
            val size = boundingHeight * 0.525

            val s = originalStack.fork()
            // The -H/4 here and the +H/4 below cancel, so the rotations pivot around the
            // component's centre at depth 450.
            s.translate(0.0, -getHeight() / 4.0, 0.0)
            s.translate(0f, 0f, 500f)
            s.translate(x + getWidth() / 2, y + getHeight() / 2, 0f)
            s.translate(0f, (getHeight() / 4), -50f)
            s.rotate(rotationVerticalFront, 1f, 0f, 0f)
            s.rotate(rotationVerticalSide, 0f, 0f, 1f)
            s.rotate(rotationHorizontal, 0f, 1f, 0f)
            // After the rotations, the model moves half the height down in the rotated frame, then
            // up by half the unused height so that a box limited by width sits centred; in the
            // example above that is 47.5.
            s.translate(0f, (getHeight() / 2), -50f)
            s.translate(0.0, -(boundBottom - boundingHeight) / 2.0, 0.0)

            drawEntity(s, it, size)
        }

        super.draw(originalStack)
    }

    private fun drawEntity(stack: UMatrixStack, player: LocalPlayer, size: Double) {
        isRenderingPreview = true

        val mc = UMinecraft.getMinecraft()
        // The f_114358_ field of m_91290_() receives a camera built from the current drag angles.
        mc.m_91290_().f_114358_ = FakePlayerCamera(player, rotationHorizontal, rotationVerticalFront)

        UGraphics.directColor3f(1.0F, 1.0F, 1.0F)
        UGraphics.enableDepth()
        stack.runWithGlobalState {
            // The real angles are saved here and written back after the draw, so the preview
            // leaves the player's pose as it was; in between, pitch 0 and yaw 180 give a fixed
            // pose, and the stack supplies the viewing angle.
            val originalPitch = player.m_146909_()
            val originalYaw = player.m_146908_()
            val originalHeadYaw = player.f_20885_
            val originalPrevHeadYaw = player.f_20886_
            val originalBodyYaw = player.f_20883_

            player.m_146926_(0f)
            player.m_146922_(180f)
            player.f_20885_ = 180f
            player.f_20886_ = 180f
            player.f_20883_ = 180f

            InventoryScreen.m_98850_(0, 0, size.roundToInt(), 0f, 0f, player)

            player.m_146926_(originalPitch)
            player.m_146922_(originalYaw)
            player.f_20885_ = originalHeadYaw
            player.f_20886_ = originalPrevHeadYaw
            player.f_20883_ = originalBodyYaw
        }

        UGraphics.depthFunc(515)
        UGraphics.color4f(1.0F, 1.0F, 1.0F, 1.0F)
        UGraphics.disableDepth()

        isRenderingPreview = false
    }

    fun setPlayer(player: LocalPlayer) {
        this.player = player
    }

    /**
     * Only the yaw is used: the pitch argument is multiplied by zero, so the camera's pitch stays
     * 0 whatever the drag.
     */
    private class FakePlayerCamera(player: LocalPlayer, yHeadRot: Float, xRot: Float) : Camera() {

        init {
            m_90575_(player.f_19853_, player, true, true, 0f)
            m_90572_(yHeadRot, xRot * 0)
            m_90568_(5.0, 0.0, 0.0)
        }
    }

    companion object {
		/**
		 * It can be read from anywhere but is set only by this class.
		 */
		var isRenderingPreview = false
		    private set
	}
}
