/*
 * Defers an automatic player-inventory sort to the tick after a screen is seen. It runs only if
 * that screen and menu are still open, the cursor is empty and no other inventory operation is
 * running.
 */
package dev.u7ku.orderstone;

import java.lang.ref.WeakReference;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;

final class AutoInventorySortController {
    /**
     * Held weakly so a closed screen can be collected. Scheduling the same screen as the last one
     * handled does nothing, even if its sort was cancelled or skipped.
     */
    private WeakReference<Screen> handledScreen = new WeakReference<>(null);
    private PendingSort pending;

    void schedule(Screen screen, AbstractContainerMenu menu, long currentTick) {
        if (handledScreen.get() == screen) {
            return;
        }
        handledScreen = new WeakReference<>(screen);
        pending = new PendingSort(screen, menu, currentTick + 1L);
    }

    void cancel(Screen screen) {
        if (pending != null && pending.screen() == screen) {
            pending = null;
        }
    }

    void tick(Minecraft client, long currentTick) {
        PendingSort current = pending;
        if (current == null || currentTick < current.dueTick()) {
            return;
        }
        // Cleared before the checks, so a sort that fails them is dropped rather than retried.
        pending = null;
        if (client.screen != current.screen()
                || client.player == null
                || client.player.containerMenu != current.menu()
                || !current.menu().getCarried().isEmpty()
                || InventoryOperationController.isBusy()) {
            return;
        }
        InventorySortService.sortPlayerInventoryAutomatically(
                current.screen(),
                current.menu(),
                InventorySorterConfig.defaultSortOrder()
        );
    }

    private record PendingSort(Screen screen, AbstractContainerMenu menu, long dueTick) {
    }
}
