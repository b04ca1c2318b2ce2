package model;

public class HomeItemModel {
}
