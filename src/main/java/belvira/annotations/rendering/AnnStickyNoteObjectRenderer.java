/*
 * Draws a sticky note as a picture centered on its first point, sized from the bitmap's pixel size
 * and the current transform rather than from the note's bounds. render fills in a missing picture
 * from the engine's image list, stores the picture's size in container units, and draws it with
 * the rotation moved from the mapper onto the context. renderSelection recomputes the same
 * centered rect and draws a half-transparent frame around it. renderContent draws nothing.
 */
package belvira.annotations.rendering;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import belvira.LeadLengthD;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPicture;
import belvira.annotations.engine.AnnResources;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStickyNoteObject;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.ExceptionHelper;

public class AnnStickyNoteObjectRenderer extends AnnObjectRenderer {
	// #region Render
	public AnnStickyNoteObjectRenderer() {
		super();
	}
	
	@Override
	public void render(AnnContainerMapper mapper, AnnObject annObject) {
		if (mapper == null) {
			ExceptionHelper.argumentNullException("mapper");
		}
		if (annObject == null) {
			ExceptionHelper.argumentNullException("annObject");
		}
		AnnAndroidRenderingEngine engine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ?
				(AnnAndroidRenderingEngine) getRenderingEngine() : (AnnAndroidRenderingEngine) (null);
		if (engine != null && engine.getContext() != null) {
			AnnStickyNoteObject stickyNoteObject = annObject instanceof AnnStickyNoteObject ?
					(AnnStickyNoteObject)annObject : (AnnStickyNoteObject)(null) ;
			if (stickyNoteObject != null) {
				LeadMatrix matrix = mapper.getTransform().clone();
				LeadMatrix rotateMatrix = mapper.getRotateTransform().clone();
				if (!rotateMatrix.isIdentity()) {
					mapper.updateTransform(mapper.getTransformWithoutRotate());
				}
				Object context = saveContext();
				
				// A missing picture is taken from the engine's image list at the default index and
				// stored on the note, so renderSelection sees it too; -1 or an index past the end
				// leaves it null.
				if (stickyNoteObject.getPicture() == null) {
					AnnResources resources = getRenderingEngine().getResources();
					if (resources != null) {
						if (stickyNoteObject.getDefaultPicture() > -1 && 
								stickyNoteObject.getDefaultPicture() < resources.getImages().size())
							stickyNoteObject.setPicture(resources.getImages().get(stickyNoteObject.getDefaultPicture()));
					}
				}
				
				AnnPicture picture = stickyNoteObject.getPicture();
				LeadSizeD sizePicture = new LeadSizeD(0.0, 0.0);
				
				AnnContainerMapper newMapper = AnnContainerMapper.createDefault();
				
				// The pixel size goes to container units through a default mapper and is saved as
				// the picture's size. It then comes back through a mapper carrying the current
				// transform, so the icon scales with that transform.
				if (picture != null && picture.getInternalData() != null) {
					Bitmap bitmap = (Bitmap)(picture.getInternalData());
					if (bitmap != null) {
						sizePicture.setWidth(bitmap.getWidth());
						sizePicture.setHeight(bitmap.getHeight());
					}

					// A missing or zero-size bitmap leaves the size at 0 and the picture's stored
					// size unchanged.
					if (sizePicture.getWidth() != 0.0 || sizePicture.getHeight() != 0.0) {
						LeadSizeD temp = newMapper.sizeToContainerCoordinates(sizePicture);
						picture.setWidth(temp.getWidth());
						picture.setHeight(temp.getHeight());
						newMapper.updateTransform(mapper.getTransform());
						sizePicture = newMapper.sizeFromContainerCoordinates(temp);					
					}
				}
				
				
				// The first point is the icon's center: pivot (300, 200) with a 32 by 32 size
				// gives the rect (284, 184, 32, 32).
				LeadPointD topLeftPoint = annObject.getPoints().get(0);
				
				LeadRectD rcImage = new LeadRectD(0, 0, 0, 0);
				
				LeadPointD rotationPoint = mapper.pointFromContainerCoordinates(topLeftPoint, annObject.getFixedStateOperations());
				
				// Rotation is multiplied in whether or not it is identity; an identity matrix
				// leaves the context as it was.
				multiplyTransform(rotateMatrix);
				engine.drawPicture(picture, new LeadRectD((rotationPoint.getX() - sizePicture.getWidth() / 2),
						(rotationPoint.getY() - sizePicture.getHeight() / 2), sizePicture.getWidth(), 
						sizePicture.getHeight()), annObject);	
						
				restoreContext(context);
				mapper.updateTransform(matrix);
			}
		}
	}
	// #endregion
	
	// #region Render Content
	@Override
	public void renderContent(AnnContainerMapper mapper, AnnObject annObject, int opacity) {
		
	}
		
	// #endregion
	
	// #region Render Selection
	@Override
	public void renderSelection(AnnContainerMapper mapper, AnnObject annObject) {
		if (mapper == null) {
			ExceptionHelper.argumentNullException("mapper");
		}
		if (annObject == null) {
			ExceptionHelper.argumentNullException("annObject");
		}
		AnnAndroidRenderingEngine engine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) getRenderingEngine() : (AnnAndroidRenderingEngine) (null);
		if (engine != null && engine.getContext() != null) {
			AnnPicture picture = 
					(((AnnStickyNoteObject)(annObject instanceof AnnStickyNoteObject ? annObject : null))).getPicture();
			LeadSizeD size = new LeadSizeD(0.0, 0.0);;
			
			// The size is computed the same way as in render, so the frame matches the drawn icon;
			// here the picture's stored size is not updated.
			if (picture != null && picture.getInternalData() != null) {
					
				Bitmap image = (Bitmap) picture.getInternalData();

				if (image != null) {
					size.setWidth(image.getWidth());
					size.setHeight(image.getHeight());
				}
				
				if (size.getWidth() != 0.0 || size.getHeight() != 0.0) {
					AnnContainerMapper newMapper = AnnContainerMapper.createDefault();
					LeadSizeD temp = newMapper.sizeToContainerCoordinates(size);
					newMapper.updateTransform(mapper.getTransform());
					size = newMapper.sizeFromContainerCoordinates(temp);					
				}
			}
			
			LeadPointD rotationPoint = mapper.pointFromContainerCoordinates(annObject.getPoints().get(0), annObject.getFixedStateOperations());
			LeadRectD rect = new LeadRectD(rotationPoint.getX() - size.getWidth() / 2, rotationPoint.getY() - size.getHeight() / 2
					, size.getWidth(), size.getHeight());

			// Draw the frame of the selection
			AnnStroke stroke = mapper.strokeFromContainerCoordinates(annObject.getSelectionStroke(), annObject.getFixedStateOperations());
			// Thickness is read for the inner white line, which is 2 units narrower: a 4-unit
			// selection stroke gives a 2-unit white line.
			double thickness = stroke.getStrokeThickness().getValue();
	
			stroke = stroke.clone();			
			Path renderPath = new Path();			
			renderPath.addRect(new RectF((float)rect.getX(), (float)rect.getY(), (float)rect.getRight(), (float)rect.getBottom()), Path.Direction.CW);
			Canvas context = engine.getContext();
			Paint paint = AnnAndroidRenderingEngine.toPaint(stroke);
			Paint paintWhite = AnnAndroidRenderingEngine.toPaint(new AnnStroke(new AnnSolidColorBrush("#80FFFFFF"), new LeadLengthD(thickness - 2)));
			// keep the stroke color, with half opacity
			paint.setColor(paint.getColor() & 0x00FFFFFF | 0x80000000);
			// The colored frame is drawn first and the narrower white line over it on the same
			// path, leaving colored edges on both sides.
			context.drawPath(renderPath, paint);
			context.drawPath(renderPath, paintWhite);
			
		}
	}
	// #endregion
}
