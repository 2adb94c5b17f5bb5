package ru.cyrera.vibeplayer.ui.player

/**
 * Состояние UI-слоя плеера.
 */
sealed interface PlayerUiState {

    /**
     * Состояние отсутствия управляемого плеера или носителя для отображения.
     */
    data object Empty : PlayerUiState

    /**
     * Состояние готовности плеера к отображению и управлению воспроизведением.
     */
    data object Ready : PlayerUiState
}
