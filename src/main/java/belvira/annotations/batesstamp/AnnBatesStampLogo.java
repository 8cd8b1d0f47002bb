package belvira.annotations.batesstamp;

import java.util.ArrayList;
import java.util.Objects;

import belvira.LeadRectD;
import belvira.annotations.engine.AnnFont;
import belvira.annotations.engine.AnnPicture;
import belvira.annotations.engine.AnnPropertyChangedEvent;
import belvira.annotations.engine.AnnPropertyChangedListener;
import belvira.annotations.engine.PropertyChangedStatus;

/**
 * The logo of a Bates stamp: a picture and/or text drawn in the logo rectangle (or over the whole
 * container when stretched), rotated about its centre. Each change is reported to the listeners,
 * so the owning stamp can refresh its stamp objects.
 */
public class AnnBatesStampLogo {
	private ArrayList<AnnPropertyChangedListener> propertyChangedListeners = new ArrayList<>();
	private double angle = 0;
	private LeadRectD logoRect = LeadRectD.getEmpty();
	private double opacity = 1.0;
	private AnnPicture picture = null;
	private boolean stretchLogo = false;
	private String text = "";
	private AnnFont font = new AnnFont("Arial", 12.0);

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		if (angle != this.angle) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Angle", PropertyChangedStatus.AFTER,
					this.angle, angle);
			this.angle = angle;
			onPropertyChanged(e);
		}
	}

	/**
	 * The rectangle, in container coordinates, that the logo covers when it is not stretched.
	 */
	public LeadRectD getLogoRect() {
		return logoRect;
	}

	public void setLogoRect(LeadRectD logoRect) {
		if (logoRect != this.logoRect) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "LogoRect", PropertyChangedStatus.AFTER,
					this.logoRect, logoRect);
			this.logoRect = logoRect;
			onPropertyChanged(e);
		}
	}

	public double getOpacity() {
		return opacity;
	}

	public void setOpacity(double opacity) {
		if (opacity != this.opacity) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Opacity", PropertyChangedStatus.AFTER,
					this.opacity, opacity);
			this.opacity = opacity;
			onPropertyChanged(e);
		}
	}

	/**
	 * Null when the logo has no picture.
	 */
	public AnnPicture getPicture() {
		return picture;
	}

	public void setPicture(AnnPicture picture) {
		if (picture != this.picture) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Picture", PropertyChangedStatus.AFTER,
					this.picture, picture);
			this.picture = picture;
			onPropertyChanged(e);
		}
	}

	/**
	 * When true, the logo covers the whole container and the logo rectangle is not used.
	 */
	public boolean getStretchLogo() {
		return stretchLogo;
	}

	public void setStretchLogo(boolean stretchLogo) {
		if (stretchLogo != this.stretchLogo) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "StretchLogo", PropertyChangedStatus.AFTER,
					this.stretchLogo, stretchLogo);
			this.stretchLogo = stretchLogo;
			onPropertyChanged(e);
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		if (!Objects.equals(text, this.text)) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Text", PropertyChangedStatus.AFTER,
					this.text, text);
			this.text = text;
			onPropertyChanged(e);
		}
	}

	public AnnFont getFont() {
		return font;
	}

	public void setFont(AnnFont font) {
		if (font != this.font) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Font", PropertyChangedStatus.AFTER,
					this.font, font);
			this.font = font;
			onPropertyChanged(e);
		}
	}

	/**
	 * Adds a property changed listener if it is not already registered.
	 */
	public void addPropertyChangedListener(AnnPropertyChangedListener listener) {
		if (!propertyChangedListeners.contains(listener))
			propertyChangedListeners.add(listener);
	}

	public void removePropertyChangedListener(AnnPropertyChangedListener listener) {
		propertyChangedListeners.remove(listener);
	}

	private void onPropertyChanged(AnnPropertyChangedEvent e) {
		for (AnnPropertyChangedListener listener : propertyChangedListeners) {
			listener.propertyChanged(e);
		}
	}
}
