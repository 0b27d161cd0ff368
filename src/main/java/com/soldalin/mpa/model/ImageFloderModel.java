package com.soldalin.mpa.model;

public class ImageFloderModel {
}
