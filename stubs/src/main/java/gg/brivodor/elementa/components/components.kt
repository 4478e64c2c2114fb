// Replacement for Elementa: a small working version written from the mod's calls.
package gg.brivodor.elementa.components

import gg.brivodor.elementa.ElementaVersion
import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.image.DefaultLoadingImage
import gg.brivodor.elementa.components.image.ImageProvider
import gg.brivodor.elementa.constraints.BasicConstraint
import gg.brivodor.elementa.constraints.ColorConstraint
import gg.brivodor.elementa.constraints.ConstantColorConstraint
import gg.brivodor.elementa.events.UIClickEvent
import gg.brivodor.elementa.events.UIEvent
import gg.brivodor.elementa.events.UIScrollEvent
import gg.brivodor.elementa.impl.Platform
import gg.brivodor.elementa.mousePosition
import gg.brivodor.elementa.state.BasicState
import gg.brivodor.elementa.state.State
import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UMatrixStack
import gg.brivodor.universal.UResolution
import java.awt.Color
import java.awt.image.BufferedImage
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentLinkedQueue
import javax.imageio.ImageIO

open class UIContainer : UIComponent() {
    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        super.draw(matrixStack)
    }
}

open class UIBlock(colorConstraint: ColorConstraint = ConstantColorConstraint(Color.WHITE)) : UIComponent() {
    constructor(color: Color) : this(ConstantColorConstraint(color))

    init {
        setColor(colorConstraint)
    }

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        super.draw(matrixStack)
    }

    companion object {
        /** Fills a box; the stand-in renderer draws nothing. */
        @JvmStatic
        fun drawBlock(matrixStack: UMatrixStack, color: Color, x1: Double, y1: Double, x2: Double, y2: Double) {}
    }
}

/** Text whose size comes from its font provider at point size 10. */
open class UIText(private val textState: State<String>, private val shadow: Boolean = true) : UIComponent() {
    constructor(text: String = "", shadow: Boolean = true) : this(BasicState(text), shadow)

    init {
        constraints.width = BasicConstraint { getFontProvider().getStringWidth(getText(), 10f) }
        constraints.height = BasicConstraint { lines().fold(0f) { h, line -> h + getFontProvider().getStringHeight(line, 10f) } }
    }

    fun getText() = textState.get()
    fun setText(text: String) = textState.set(text)

    protected open fun lines() = listOf(getText())

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        var y = getTop()
        for (line in lines()) {
            getFontProvider().drawString(matrixStack, line, getColor(), getLeft(), y, 10f, 1f, shadow)
            y += getFontProvider().getStringHeight(line, 10f)
        }
        super.draw(matrixStack)
    }
}

/** Text broken into lines at spaces to fit its width; as tall as its lines. */
open class UIWrappedText(text: String = "", shadow: Boolean = true) : UIText(text, shadow) {
    override fun lines(): List<String> {
        val maxWidth = getWidth()
        val lines = mutableListOf<String>()
        for (paragraph in getText().split('\n')) {
            var line = ""
            for (word in paragraph.split(' ')) {
                val longer = if (line.isEmpty()) word else "$line $word"
                if (line.isNotEmpty() && getFontProvider().getStringWidth(longer, 10f) > maxWidth) {
                    lines += line
                    line = word
                } else {
                    line = longer
                }
            }
            lines += line
        }
        return lines
    }
}

/** An image loaded in the background; [loadingImage] is drawn until it is ready. */
open class UIImage(
    private val imageFuture: CompletableFuture<out BufferedImage>,
    private val loadingImage: ImageProvider = DefaultLoadingImage,
) : UIComponent(), ImageProvider {
    var texture: Any? = null
        private set

    /**
     * Draws nothing, so a loaded image is invisible here; Elementa draws its texture into the
     * given box.
     */
    override fun drawImage(matrixStack: UMatrixStack, x: Double, y: Double, width: Double, height: Double, color: Color) {}

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        if (texture == null && imageFuture.isDone && !imageFuture.isCompletedExceptionally) {
            texture = UGraphics.getTexture(imageFuture.join())
        }
        val provider = if (texture == null) loadingImage else this
        provider.drawImage(
            matrixStack, getLeft().toDouble(), getTop().toDouble(), getWidth().toDouble(), getHeight().toDouble(), getColor()
        )
        super.draw(matrixStack)
    }

    companion object {
        @JvmStatic
        fun get(url: URL): BufferedImage = ImageIO.read(url)
    }
}

/** The root: covers the scaled screen and hands it mouse input, frames and queued render operations. */
class Window(val version: ElementaVersion) : UIComponent() {
    private val pressed = mutableListOf<UIComponent>()
    private var pressedButton = -1

    override fun getLeft() = 0f
    override fun getTop() = 0f
    override fun getWidth() = UResolution.scaledWidth.toFloat()
    override fun getHeight() = UResolution.scaledHeight.toFloat()

    override fun draw(matrixStack: UMatrixStack) {
        while (true) (renderOperations.poll() ?: break)()
        animationFrame()
        super.draw(matrixStack)
    }

    override fun animationFrame() {
        if (pressed.isNotEmpty()) {
            val (x, y) = mousePosition()
            pressed.forEach { c -> c.dragListeners.toList().forEach { it(c, x - c.getLeft(), y - c.getTop(), pressedButton) } }
        }
        super.animationFrame()
    }

    private fun bubble(target: UIComponent, fire: (UIComponent) -> UIEvent) {
        var component = target
        while (!fire(component).propagationStopped && component.hasParent) component = component.parent
    }

    fun mouseClick(mouseX: Double, mouseY: Double, button: Int) {
        val x = mouseX.toFloat()
        val y = mouseY.toFloat()
        val target = hitTest(x, y)
        pressed.clear()
        pressedButton = button
        bubble(target) { c ->
            pressed += c
            UIClickEvent(x, y, button, target, c).also { e -> c.clickListeners.toList().forEach { it(c, e) } }
        }
    }

    /** Every component in the window, and any pressed one no longer in it, gets the release. */
    fun mouseRelease() {
        val all = LinkedHashSet<UIComponent>()
        fun collect(c: UIComponent) {
            all += c
            c.children.forEach(::collect)
        }
        collect(this)
        all += pressed
        pressed.clear()
        all.forEach { c -> c.releaseListeners.toList().forEach { it(c) } }
    }

    fun mouseScroll(delta: Double) {
        val (x, y) = mousePosition()
        val target = hitTest(x, y)
        bubble(target) { c -> UIScrollEvent(delta, target, c).also { e -> c.scrollListeners.toList().forEach { it(c, e) } } }
    }

    /**
     * Key input is dropped; Elementa's Window passes it on to the focused component.
     */
    fun keyType(typedChar: Char, keyCode: Int) {}

    fun onWindowResize() {}

    companion object {
        private val renderOperations = ConcurrentLinkedQueue<() -> Unit>()

        /** Runs [operation] now on the render thread, otherwise at the start of the next window draw. */
        @JvmStatic
        fun enqueueRenderOperation(operation: () -> Unit) {
            if (Platform.platform.isCallingFromMinecraftThread()) operation() else renderOperations.add(operation)
        }
    }
}
