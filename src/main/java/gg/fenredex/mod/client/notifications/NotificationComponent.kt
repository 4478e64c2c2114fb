/*
 * A swipeable notification card that shows a title and a message, with a close button and a
 * progress strip along its bottom edge. `startSwipeInAnimation` slides the card in. When the slide
 * finishes, the strip grows linearly over the notification's duration, and the card hides itself
 * when the strip completes. Hovering pauses the strip and highlights the card. A left press that
 * is released without real movement runs the optional action. A rightward drag moves the card live
 * through the shared `draggedPixels` state, and the release then either springs the card back or
 * swipes it out.
 */
package gg.fenredex.mod.client.notifications

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIWrappedText
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.FillConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.constraints.animation.AnimatingConstraints
import gg.brivodor.elementa.constraints.animation.AnimationStrategy
import gg.brivodor.elementa.constraints.animation.Animations
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.coerceAtMost
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.minus
import gg.brivodor.elementa.dsl.percent
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.plus
import gg.brivodor.elementa.dsl.provideDelegate
import gg.brivodor.elementa.dsl.toConstraint
import gg.brivodor.elementa.state.BasicState
import gg.brivodor.elementa.state.pixels
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.gui.components.icons.CloseIconComponent

class NotificationComponent(val notification: Notification) : UIBlock() {
    /**
     * Becomes true only once the strip has started growing, so hovering during the slide-in does
     * not try to pause it.
     */
    private var isFullyVisible = false

    private var isDragging = false
    private var dragStart = 0f
    /**
     * Observable drag offset that is bound into the card's x constraint, so setting it moves the
     * card during a drag without starting a new animation.
     */
    private val draggedPixels = BasicState(0f)

    // Set on click and cleared once the drag moves far enough to count as a swipe
    private var isPossiblyInteracting = false

    private val content by UIContainer().constrain {
        width = 100.percent
        height = ChildBasedSizeConstraint()
    } childOf this

    private val text by UIContainer().constrain {
        x = 12.pixels
        y = 12.pixels
        width = FillConstraint() - 12.pixels
        height = ChildBasedSizeConstraint()
    } childOf content

    private val titleText by UIWrappedText(notification.title).constrain {
        width = 100.percent
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf text

    private val messageText by UIWrappedText(notification.message).constrain {
        y = SiblingConstraint(padding = 5f)
        width = 100.percent
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf text

    private val closeButton by UIContainer().constrain {
        x = 6.pixels(alignOpposite = true)
        y = 6.pixels

        width = 6.pixels
        height = 6.pixels
    } childOf content

    private val closeIcon by CloseIconComponent().constrain {
        width = 100.percent
        height = 100.percent
    } childOf closeButton

    /**
     * A 5-pixel strip pinned to the bottom-left that starts at zero width and is animated up to
     * the card's full width.
     */
    private val durationBar by UIContainer().constrain {
        x = 0.pixels
        y = 0.pixels(alignOpposite = true)
        width = 0.pixels
        height = 5.pixels
    } childOf this

    private val durationBarSquare by UIBlock(MantlePalette.primary).constrain {
        width = 100.percent
        height = 100.percent
    } childOf durationBar

    /**
     * Kept as one object so that hover can pause and resume the same width animation later.
     */
    private val durationAnimation: AnimatingConstraints = durationBar.makeAnimation()

    init {
        constrain {
            width = WIDTH.pixels
            // The card takes its height from its children but never grows taller than 150 pixels.
            height = ChildBasedSizeConstraint(12f).coerceAtMost(150.pixels)
            color =
                MantlePalette.background.toConstraint()
        }

        onMouseEnter {
            if (isFullyVisible) {
                // Pausing is gated on full visibility, but leaving the card resumes the strip
                // unconditionally.
                durationAnimation.width.pauseIfSupported()
            }

            val anim = makeAnimation()

            anim.setColorAnimation(
                Animations.OUT_EXP, 0.5f,
                MantlePalette.buttonsHighlight.toConstraint(), 0f
            )

            this.animateTo(anim)
        }

        onMouseLeave {
            durationAnimation.width.resumeIfSupported()

            val anim = this.makeAnimation()

            anim.setColorAnimation(
                Animations.OUT_EXP, 0.5f,
                MantlePalette.background.toConstraint(), 0f
            )

            this.animateTo(anim)
        }

        onMouseClick {
            // Only the left button (0) starts a drag or a possible click.
            if (it.mouseButton != 0) return@onMouseClick

            isDragging = true
            dragStart = it.absoluteX

            isPossiblyInteracting = true
        }

        onMouseDrag { mouseX, _, _ ->
            if (!isDragging) return@onMouseDrag

            // Drag distance is measured from the press point, in window terms (mouseX is relative to
            // the moving left edge), and only rightward movement counts; pressing at x 20 and
            // dragging to 60 gives 40 pixels, dragging left gives 0.
            draggedPixels.set { (-dragStart + mouseX + getLeft()).coerceAtLeast(0f) }

            // Movement beyond 2% of 190 pixels (about 3.8 pixels) turns the press into a swipe.
            // For example, a 10-pixel drag is about 5.3%, so releasing after it will not run the
            // action.
            val dragPercentage = ((draggedPixels.get() / WIDTH).coerceIn(0f, 1f) * 100)

            if (dragPercentage > 2f) {
                isPossiblyInteracting = false
            }
        }

        onMouseRelease {
            if (!isDragging) return@onMouseRelease

            isDragging = false

            val dragPercentage = ((draggedPixels.get() / WIDTH).coerceIn(0f, 1f) * 100)

            // The click case is checked first, so a press with almost no movement always
            // interacts. Otherwise a 50-pixel drag (about 26%) springs back, while a 76-pixel drag
            // (exactly 40%) swipes out.
            when {
                isPossiblyInteracting -> {
                    isPossiblyInteracting = false
                    interact()
                }

                dragPercentage < 40f -> {
                    springBackToPosition()
                }

                else -> {
                    startSwipeOutAnimation(Animations.OUT_QUART, 0.5f)
                    // Hides after 2000 ms as well, even though the swipe-out also calls
                    // `hide(true)` when it completes.
                    startTimer(2000) { hide(true) }
                }
            }
        }

        closeButton.onMouseClick { event ->
            if (event.mouseButton == 0) {
                // Stopped here, so the notification's release does not run its action too.
                event.stopPropagation()
                startSwipeOutAnimation(Animations.OUT_QUART, 0.75f)
            }
        }
    }


    private fun interact() {
        // A notification without an action is simply dismissed.
        notification.action?.let(NotificationManager::run)
        startSwipeOutAnimation()
    }

    fun startSwipeInAnimation() {
        val anim = this.makeAnimation()

        // The target includes the drag state, so after arriving the card keeps following
        // `draggedPixels`.
        anim.setXAnimation(
            Animations.IN_OUT_EXP, 1f,
            0.pixels() + draggedPixels.pixels(), 0f
        )

        anim.onComplete {
            startDurationAnimation()
        }

        this.animateTo(anim)
    }

    private fun startDurationAnimation() {
        durationAnimation
            .setWidthAnimation(
                Animations.LINEAR, notification.duration / 1000f,
                WIDTH.pixels, 0f
            )
            .begin()
            .onComplete { hide(true) }
        isFullyVisible = true
    }

    private fun startSwipeOutAnimation(
        animation: AnimationStrategy = Animations.IN_OUT_EXP,
        duration: Float = SWIPE_DURATION
    ) {
        val anim = this.makeAnimation()

        // The target sits 2 pixels past the parent's right edge, which moves the card fully out of
        // view.
        anim.setXAnimation(
            animation, duration,
            2.pixels(alignOpposite = true, alignOutside = true), 0f
        )

        anim.onComplete { hide(true) }

        this@NotificationComponent.animateTo(anim)
    }

    private fun springBackToPosition() {
        val anim = this.makeAnimation()

        anim.setXAnimation(
            Animations.OUT_EXP, 0.75f,
            0.pixels, 0f
        )

        // During the spring-back, x is a plain 0. Resetting the offset and rebinding x to the
        // state lets the next drag move the card again.
        anim.onComplete {
            draggedPixels.set(0f)

            setX(0.pixels + draggedPixels.pixels())
        }

        this.animateTo(anim)
    }

    companion object {
        /**
         * Used as the card width, the strip's full width and the divisor for drag percentages.
         */
        const val WIDTH = 190
        const val SWIPE_DURATION = 1f
    }

}
