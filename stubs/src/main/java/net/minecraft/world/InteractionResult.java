// Stand-in for the game's InteractionResult: Success (noting whether an item was used), Fail or Pass.
package net.minecraft.world;

public interface InteractionResult {
    Success SUCCESS = new Success(true);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();

    boolean consumesAction();

    record Success(boolean wasItemInteraction) implements InteractionResult {
        public boolean consumesAction() { return true; }
    }

    record Fail() implements InteractionResult {
        public boolean consumesAction() { return false; }
    }

    record Pass() implements InteractionResult {
        public boolean consumesAction() { return false; }
    }
}
