/*
 * Implemented by content placed in a modal, so it can reach the ModalComponent around it.
 */
package gg.fenredex.mod.client.gui.components.interactions.modal

interface ModalContent {
    val modal: ModalComponent
}
