/*
 * Keeps snapshots of an annotation collection on two bounded stacks so edits can be undone and
 * redone. Before an edit, callers call prepare to capture the current objects. They then call
 * commit to push that snapshot onto the undo stack, or cancel to drop it. undo and redo each push
 * a capture of the live state onto the opposite stack, then pop a snapshot and refill the
 * collection with its clones. A capacity of zero turns all of this off.
 */
package belvira.annotations.automation;

import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnObjectCollection;
import belvira.annotations.engine.AnnOperationType;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.Utils;

class UndoRedo {
   private LimitedStack undoStack;
   private LimitedStack redoStack;
   private Node preparedNode;

   public void commit() {
      if (undoStack == null || redoStack == null) {
         return;
      }
      // Only the first capture since the last commit or cancel is kept, because prepare skips
      // capturing while preparedNode is set. A newly committed change makes the redo entries
      // stale, so they are emptied.
      if (preparedNode != null) {
         undoStack.push(preparedNode);
         preparedNode = null;

         // Discard redo node
         while (redoStack.getCount() > 0) {
            redoStack.pop();
         }
      }
   }

   public void setCapacity(int value) {
      if (value < 0) {
         ExceptionHelper.invalidOperationException("Undo/Redo capacity should be greater than or equal to zero");
      }

      // A zero capacity nulls both stacks, which turns prepare, commit and cancel into no-ops and
      // makes canUndo and canRedo false. Any call here replaces the stacks and loses the existing
      // history.
      if (value > 0) {
         undoStack = new LimitedStack(value);
         redoStack = new LimitedStack(value);
      } else {
         undoStack = null;
         redoStack = null;
      }
   }

   public int getCapacity()
   {
      if (undoStack == null) {
         return 0;
      } else {
         return undoStack.getCapacity();
      }
   }

   public AnnObject undo(AnnObjectCollection items, AnnObject activeObject) {
      if (canUndo()) {
         // The live state is saved on the redo stack before it is overwritten, so redo can bring
         // it back.
         Node redoNode = captureState(items, activeObject);
         redoStack.push(redoNode);
         return restoreState(items, undoStack);
      }

      return null;
   }

   public void prepare(AnnObjectCollection items, AnnObject activeObject) {
      if (undoStack == null || redoStack == null) {
         return;
      }
      if (preparedNode == null) {
         preparedNode = captureState(items, activeObject);
      }
   }

   private static AnnObject restoreState(AnnObjectCollection items, LimitedStack stack) {
      Object popped = stack.pop();
      Node node = (Node)(popped instanceof Node ? popped : null);
      AnnContainer snapshot = null;
      if ((snapshot = node.getContainer()) != null) {
         items.clear();

         AnnObject newActiveObject = null;
         for (AnnObject item : snapshot.getChildren()) {
            AnnObject newObj = item.clone();

            // If several snapshot items are selected, the last one becomes the active object. If
            // none is selected, null is returned.
            if (item.isSelected()) {
               newActiveObject = newObj;
            }

            items.add(newObj);
         }

         snapshot.getChildren().clear();
         return newActiveObject;
      }

      return null;
   }

   private static Node captureState(AnnObjectCollection items, AnnObject activeObject) {
      AnnContainer container = new AnnContainer();
      for (AnnObject item : items) {
         // An item held inside a selection object is re-parented to that selection's container
         // rather than to the selection itself. Only items that pass the rendering role check are
         // recorded.
         AnnSelectionObject selection = (AnnSelectionObject)(item.getParent() instanceof AnnSelectionObject ? item.getParent() : null);

         AnnContainer parent = null;
         if (selection != null) {
            parent = (AnnContainer)(selection.getParent() instanceof AnnContainer ? selection.getParent() : null);
         } else {
            parent = (AnnContainer)(item.getParent() instanceof AnnContainer ? item.getParent() : null);
         }

         if (AnnAutomation.isUserInRole(AnnOperationType.RENDERING_OBJECTS, item, parent instanceof AnnContainer ? parent : null)) {
            container.getChildren().add(item);
         }

         item.setParent(parent);

         // The active object is flagged as selected only when it has no group name. That flag is
         // how restoreState finds the object to return as active.
         if (item == activeObject && Utils.isNullOrEmpty(item.getGroupName())) {
            item.setSelected(true);
         }
      }

      // The node keeps a clone of the container. The temporary container is then emptied so that
      // it no longer holds the live items.
      Node node = new Node(container.clone());

      container.getChildren().clear();
      return node;
   }

   public UndoRedo(int undoCapacity) {
      setCapacity(undoCapacity);
      preparedNode = null;
   }

   public void cancel() {
      if (undoStack == null || redoStack == null) {
         return;
      }

      if (preparedNode != null) {
         preparedNode.dispose();
         preparedNode = null;
      }
   }


   public AnnObject redo(AnnObjectCollection items, AnnObject activeObject) {
      if (canRedo()) {
         Node undoNode = captureState(items, activeObject);
         undoStack.push(undoNode);
         return restoreState(items, redoStack);
      }

      return null;
   }

   public boolean canUndo()
   {
      if (undoStack != null) {
         return undoStack.getCount() > 0;
      } else {
         return false;
      }
   }

   public boolean canRedo()
   {
      if (redoStack != null) {
         return redoStack.getCount() > 0;
      } else {
         return false;
      }
   }
}

/* vim:set et sw=3 ts=3: */
